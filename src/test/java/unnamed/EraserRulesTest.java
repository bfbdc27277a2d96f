/*
 * Robolectric tests that pin down how PhotoDrawView erases a photo and how BitmapLoader decodes
 * and turns one. Every check draws the view over solid blue, so a pixel the view has cleared reads
 * back as exactly Color.BLUE, while a kept pixel shows the photo or the touch ring. Touches go
 * straight to onTouchEvent one event at a time, and pixels are read after each step, so each
 * assertion sees the state left by the calls before it. The loader tests write small JPEGs with a
 * red left quarter and a chosen EXIF orientation, then check where that red ends up.
 */
package unnamed;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EraserRulesTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Down time, event time and meta state are all zero, and each call is one event, so a stroke
     * is exactly the sequence the test sends.
     */
    static void touch(PhotoDrawView v, int action, float x, float y) {
        v.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static Bitmap shown(PhotoDrawView v, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE); // what lies behind shows where the photo is cleared
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Draws a fresh 60×20 frame for every read, the size of the second test's view, so each sample
     * reflects the latest undo, redo or mode change.
     */
    static int px(PhotoDrawView v, int x, int y) {
        return shown(v, 60, 20).getPixel(x, y);
    }

    @Test
    public void autoClearsOnlyConnectedPixelsWithinTheDiffOfTheTouchedOne() {
        // The middle two pixels differ from a only in red, by 100 and 101, and far differs only in
        // blue, so the test holds however the view combines channel differences.
        int a = Color.rgb(100, 100, 100), far = Color.rgb(100, 100, 255);
        Bitmap photo = Bitmap.createBitmap(new int[]{a, Color.rgb(200, 100, 100), Color.rgb(201, 100, 100), a,
                far, far, a, far}, 4, 2, Bitmap.Config.ARGB_8888);
        PhotoDrawView v = new PhotoDrawView(app, photo, 4, 2);
        touch(v, ACTION_DOWN, 0, 0);
        Bitmap b = shown(v, 4, 2);
        // Within 100 is cleared, 101 is not; the same colour behind it or only diagonal stays.
        for (int i = 0; i < 8; i++) {
            // i % 4 and i / 4 turn the index into (x, y). (2,0) is only 1 away from its cleared
            // neighbour but 101 from the touched colour, so it staying shows the limit is measured
            // against the touched pixel.
            assertEquals("pixel " + i, i < 2, b.getPixel(i % 4, i / 4) == Color.BLUE);
        }
        // A fresh view is needed because the first one already has (1,0) cleared.
        v = new PhotoDrawView(app, photo, 4, 2);
        v.setDiff(0);
        touch(v, ACTION_DOWN, 0, 0);
        assertNotEquals(Color.BLUE, shown(v, 4, 2).getPixel(1, 0));
    }

    @Test
    public void autoAndManualKeepTheirOwnHistoriesAndTheRingHides() {
        Bitmap photo = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Canvas c = new Canvas(photo);
        // The clip confines drawColor to x 30 to 59, so the photo is white on the left half and
        // black on the right, with one straight border at 30.
        c.clipRect(30, 0, 60, 20);
        c.drawColor(Color.BLACK);
        photo.setHasAlpha(false); // opaque, as a decoded JPEG
        PhotoDrawView v = new PhotoDrawView(app, photo, 60, 20);
        // In the default auto mode this touch is expected to clear the whole white half, which is
        // one connected uniform region.
        touch(v, ACTION_DOWN, 5, 10);
        v.setAutoMode(false);
        // A manual stroke, down at 55 and up at 40 with no move between. Later checks use x = 48,
        // which lies between them, to tell this clear apart from the auto one.
        touch(v, ACTION_DOWN, 55, 10);
        touch(v, ACTION_UP, 40, 10);
        int ring = px(v, 25, 10); // the ring (radius 15 at the finger) over the cleared left half
        assertTrue(Color.red(ring) > 128 && Color.blue(ring) < 128);
        // Hiding the ring must leave (25,10) plain background, so the ring is drawn over the view
        // rather than into the photo.
        v.setTouch(false);
        assertEquals(Color.BLUE, px(v, 25, 10));
        assertEquals(Color.BLUE, px(v, 48, 10));
        // Manual undo restores only the manual clear: (48,10) is black again while the
        // auto-cleared left half stays blue.
        v.undoManual();
        assertEquals(Color.BLACK, px(v, 48, 10));
        assertEquals(Color.BLUE, px(v, 5, 10));
        // Auto undo brings back the white half without touching the manual history.
        v.getUndo();
        assertEquals(Color.WHITE, px(v, 5, 10));
        // Auto redo clears the left half again but leaves (48,10) black, so it does not replay the
        // undone manual stroke.
        v.getRedo();
        assertEquals(Color.BLUE, px(v, 5, 10));
        assertEquals(Color.BLACK, px(v, 48, 10));
        v.redoManual();
        assertEquals(Color.BLUE, px(v, 48, 10));
    }

    /**
     * Writes a w×h JPEG, blue with its left quarter (x < w / 4) red, then sets only the EXIF
     * orientation tag. The pixels stay unturned, so any rotation must come from reading the tag.
     */
    File jpeg(String name, int w, int h, int orientation) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Canvas c = new Canvas(b);
        c.clipRect(0, 0, w / 4, h);
        c.drawColor(Color.RED);
        File f = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
        exif.saveAttributes();
        return f;
    }

    @Test
    public void prepareFromFileTurnsTheRedLeftQuarterByTheExifOrientation() throws Exception {
        // Each row holds an orientation, the expected width and height, then an x and y inside the
        // red. The 64×32 source has red at x < 16. For ROTATE_90 a quarter turn clockwise makes it
        // 32×64 with red in the top 16 rows, so (16, 4) is red; 180 moves the red to the right, at
        // (60, 16), and 270 to the bottom, at (16, 60).
        int[][] cases = {{ExifInterface.ORIENTATION_NORMAL, 64, 32, 4, 16}, {ExifInterface.ORIENTATION_ROTATE_90, 32, 64, 16, 4},
                {ExifInterface.ORIENTATION_ROTATE_180, 64, 32, 60, 16}, {ExifInterface.ORIENTATION_ROTATE_270, 32, 64, 16, 60}};
        for (int[] k : cases) {
            File f = jpeg("shot.jpg", 64, 32, k[0]);
            // Decoding at the full 64×32 means the expected sizes change only through the
            // rotation.
            Bitmap b = BitmapLoader.prepareFromFile(f, BitmapLoader.decodeScaled(f, 64, 32));
            int red = b.getPixel(k[3], k[4]);
            // The loose thresholds allow for JPEG loss. Each sample lies 12 px from the red–blue
            // border, clear of the blur there.
            assertTrue("orientation " + k[0], b.getWidth() == k[1] && b.getHeight() == k[2] && Color.red(red) > 200 && Color.blue(red) < 60);
        }
    }

    @Test
    public void decodeScaledSubsamplesToAboutTheSizeAndGivesNullForNoPhoto() throws Exception {
        // A 400×400 source asked for at 100×100 is expected to come out exactly 100 wide, a factor
        // of 4.
        Bitmap b = BitmapLoader.decodeScaled(jpeg("big.jpg", 400, 400, ExifInterface.ORIENTATION_NORMAL), 100, 100);
        assertEquals(100, b.getWidth());
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "bad.jpg"));
        out.write("not a photo".getBytes());
        out.close();
        // Bytes that are no image must give null, not an exception.
        assertNull(BitmapLoader.decodeScaled(new File(app.getFilesDir(), "bad.jpg"), 100, 100));
    }
}
