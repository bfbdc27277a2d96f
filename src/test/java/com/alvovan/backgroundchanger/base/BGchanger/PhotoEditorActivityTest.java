/*
 * Checks the background eraser end to end. open() launches home and clicks the gallery or camera
 * button. It writes a test JPEG where the result will be read, hands the result back, and starts
 * PhotoEditorActivity with the intent home produced. The photo loads off the main thread, so
 * open() polls with sleep and idle until drawView exists, and the pixel checks read
 * captureBitmap(). EditorSettings.bitmap is static and carries the cut-out to the next screen, so
 * the next-screen test clears it before checking that it was set.
 */
package com.alvovan.backgroundchanger.base.BGchanger;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.alvovan.backgroundchanger.R;
import com.alvovan.backgroundchanger.RP_Main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.EditorSettings;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {
    /**
     * Set by open(), or directly by the test that never loads a photo. JUnit builds a new instance
     * per test, so this never holds a previous test's editor.
     */
    PhotoEditorActivity editor;

    /** A landscape shot stored sideways (EXIF 90): white, a black square in the middle, a red stripe at the left. */
    static void writeShot(File file) throws Exception {
        // A 300x200 landscape image: white, with a black square at (100,50)-(200,150), and after
        // clipRect a red band over x 0..40 only.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        c.drawRect(100, 50, 200, 150, new Paint());
        // The clip limits the next drawColor to the left 40 columns; without it the whole image
        // would turn red.
        c.clipRect(0, 0, 40, 200);
        c.drawColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // Orientation 90 is written after compress, marking the JPEG as needing a quarter turn. An
        // editor that ignored EXIF would show the stripe on the left and fail assertUpright.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
    }

    /** A gallery pick or a camera shot, from its button on home to the eraser that home opens. */
    void open(boolean camera) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(camera ? R.id.btn_camera : R.id.btn_gallery).performClick();
        Intent asked = shadow.getNextStartedActivity();
        // For a gallery pick, the test chooses the file and passes its Uri as result data. For the
        // camera, the shot must go where EXTRA_OUTPUT points, and the result carries no data.
        File shot = new File(home.getCacheDir(), "picked.jpg");
        if (camera) {
            shot = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        }
        writeShot(shot);
        shadow.receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(shot)));
        Intent intent = shadow.getNextStartedActivity();
        // Window focus is sent because the tests expect loading to start there; the auto-tap test
        // then checks that losing focus does not reload.
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().windowFocusChanged(true).get();
        // Polls up to 100 rounds of about 20 ms, roughly two seconds, for the background load to
        // build drawView.
        for (int i = 0; i < 100 && editor.drawView == null; i++) {
            idle();
        }
    }

    /**
     * The sleep gives the worker thread time; idle() then runs whatever it posted to the main
     * looper.
     */
    void idle() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    int at(int x, int y) {
        return editor.captureBitmap().getPixel(x, y);
    }

    /** Within 40 on each channel, alpha included. */
    static void assertColor(int expected, int actual) {
        // Compares each byte in turn: shift 0 is blue, 8 green, 16 red and 24 alpha. Each may
        // drift by 40 for JPEG loss.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(expected >>> shift & 255, actual >>> shift & 255, 40);
        }
    }

    /** Turned by 90 the left stripe is on top. */
    void assertUpright() {
        // After a 90-degree turn the red band spans the top. Sampling x 160 at 5%, 50% and 95% of
        // the height must hit red, the black square and white.
        int h = editor.drawView.getHeight();
        assertColor(Color.RED, at(160, h / 20));
        assertColor(Color.BLACK, at(160, h / 2));
        assertColor(Color.WHITE, at(160, h * 19 / 20));
    }

    void touch(int action, float x, float y) {
        editor.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void tapBackground() {
        // No mode button is pressed, so this tap clearing the white background shows that auto
        // mode is the starting mode.
        touch(ACTION_DOWN, 10, 130);
        touch(ACTION_UP, 10, 130);
    }

    @Test
    public void galleryPickOpensUpright() throws Exception {
        open(false);
        assertUpright();
    }

    @Test
    public void cameraShotOpensUpright() throws Exception {
        open(true);
        assertUpright();
    }

    @Test
    public void autoTapClearsBackgroundUndoBringsItBackRedoClearsAgain() throws Exception {
        open(true);
        tapBackground();
        // Below the square is now transparent, while the square and the red band remain. The auto
        // tap removed only the white region.
        assertEquals(0, at(160, 250));
        assertColor(Color.BLACK, at(160, 130));
        assertColor(Color.RED, at(160, 10));
        editor.onWindowFocusChanged(false); // a dialog takes the focus: the photo is not loaded again
        for (int i = 0; i < 20; i++) {
            idle();
        }
        // One child in drawContainer shows the drawing view was not added a second time.
        assertEquals(1, editor.drawContainer.getChildCount());
        // Undo must restore the white area and redo must clear it again, so both steps are kept.
        editor.btnUndo.performClick();
        assertColor(Color.WHITE, at(160, 250));
        editor.btnRedo.performClick();
        assertEquals(0, at(160, 250));
    }

    @Test
    public void manualDragClearsAStrokeAsWideAsTheBarSaysWithUndoAndRedo() throws Exception {
        open(true);
        editor.btnManual.performClick();
        editor.strokeSeekBar.setProgress(40); // brush 50
        // The down, move and up events all sit on y 220, tracing a horizontal stroke across x 100.
        touch(ACTION_DOWN, 10, 220);
        touch(ACTION_MOVE, 150, 220);
        touch(ACTION_UP, 300, 220);
        // A width of 50 gives a half-width of 25. Points 22 off the line must be cleared and
        // points 28 off must stay white, bracketing the stroke's edge.
        for (int d = -1; d <= 1; d += 2) {
            assertEquals(0, at(100, 220 + 22 * d));
            assertColor(Color.WHITE, at(100, 220 + 28 * d));
        }
        editor.btnUndo.performClick();
        assertColor(Color.WHITE, at(100, 220));
        editor.btnRedo.performClick();
        assertEquals(0, at(100, 220));
    }

    @Test
    public void nextOpensTheCompositeWithTheCutOut() throws Exception {
        open(true);
        tapBackground();
        // Clearing it first means the non-null check proves this click set it.
        EditorSettings.bitmap = null;
        editor.btnNext.performClick();
        assertNotNull(EditorSettings.bitmap); // captured on the UI thread, at the tap
        Intent next = null;
        // The next screen starts after background work, so this polls up to 100 rounds.
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(TransparentViewEditorActivity.class.getName(), next.getComponent().getClassName());
        // The handed-over bitmap keeps the cut-out: the area below is cleared and the black square
        // is kept.
        assertEquals(0, EditorSettings.bitmap.getPixel(160, 250));
        assertColor(Color.BLACK, EditorSettings.bitmap.getPixel(160, 130));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void beforeThePhotoLoadsTheControlsWaitAndClosingStopsTheDots() {
        // The literal "null" as imgUri gives a photo that never loads, so drawView stays unset
        // while the buttons are pressed.
        ActivityController<PhotoEditorActivity> controller = Robolectric.buildActivity(PhotoEditorActivity.class,
                new Intent().putExtra("imgUri", "null")).setup();
        editor = controller.get();
        editor.strokeSeekBar.setProgress(40);
        editor.diffSeekBar.setProgress(40);
        // None of these may throw or start anything before a photo is loaded.
        for (View button : new View[]{editor.btnAuto, editor.btnManual, editor.btnUndo, editor.btnRedo, editor.btnNext}) {
            button.performClick();
        }
        assertNull(shadowOf(editor).getNextStartedActivity());
        // After destroy, two seconds of looper time must leave nothing scheduled, so the repeating
        // loading-dots task has to be removed on destroy.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void backReturnsHome() throws Exception {
        open(false);
        // Back only finishes, starting nothing, so the user lands on the home screen already
        // below.
        editor.btnBack.performClick();
        assertTrue(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
