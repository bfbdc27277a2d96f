/*
 * Checks the image editor. open() writes a 160x120 yellow JPEG to the files directory and launches
 * ImageEditorActivity with the urltype, galleryfolder, imguri and output extras. Tests pick a tool
 * by button id and an entry from itemBar by index. Touches are sent through editorLayout, so the
 * active tool decides which layer reacts. Done must write the output JPEG and return its Uri as
 * muri, and back must return RESULT_CANCELED. PixelFilter is also checked on its own with a 3x3
 * bitmap.
 */
package com.escrow.editorpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alvovan.backgroundchanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import unnamed.PixelFilter;
import unnamed.TextOverlayItem;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {

    @Test
    public void effectDrawingTextAndStickerAllShowInTheReturnedJpeg() throws Exception {
        ImageEditorActivity editor = open();
        // The sizes are read after setup, so the coordinates below follow the laid-out editor.
        int w = editor.editorLayout.getWidth(), h = editor.editorLayout.getHeight();

        click(editor, R.id.btnEffects);
        item(editor, 3).performClick(); // Emboss: flat areas turn grey
        // The effect is applied off the main thread, so this waits up to about five seconds until
        // photoView no longer shows the original bitmap.
        for (int i = 0; i < 500 && ((BitmapDrawable) editor.photoView.getDrawable()).getBitmap() == editor.original; i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }

        click(editor, R.id.btnDraw);
        item(editor, 3).performClick(); // blue
        item(editor, 8).performClick(); // large brush
        // Draws a stroke at y 30 from x 20 to 140, later sampled at (60,30).
        stroke(editor, 30);

        click(editor, R.id.btnText);
        ((EditText) editor.findViewById(R.id.etText)).setText("Hi");
        // These buttons change the text added just before; its red colour is counted at the end.
        click(editor, R.id.btnFont);
        click(editor, R.id.btnColor); // red
        // Lets the new text be laid out and drawn before it is dragged.
        frame(editor);
        // The drag starts at the same point aTouchSelectsTheTopMostText taps to hit a new text,
        // and ends low on the left, where the red count below looks.
        touch(editor, MotionEvent.ACTION_DOWN, w / 2 + 20, h / 2 + 40);
        touch(editor, MotionEvent.ACTION_MOVE, 30, h - 60);
        touch(editor, MotionEvent.ACTION_UP, 30, h - 60);

        click(editor, R.id.btnStickers);
        item(editor, 0).performClick();
        // The sticker is grabbed at the centre and dropped at (w-60, h/2-50), where the sticker's
        // own pixel (48,48) is expected.
        touch(editor, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(editor, MotionEvent.ACTION_MOVE, w - 60, h / 2 - 50);
        touch(editor, MotionEvent.ACTION_UP, w - 60, h / 2 - 50);

        click(editor, R.id.btnDone);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        String muri = result.getStringExtra("muri");
        // muri must be exactly the file Uri of the output extra.
        assertEquals(Uri.fromFile(new File(editor.getIntent().getStringExtra("output"))).toString(), muri);
        Bitmap out = BitmapFactory.decodeStream(new FileInputStream(Uri.parse(muri).getPath()));
        // Just below the centre lies away from the stroke, text and sticker, so it must show the
        // embossed grey.
        assertNear(Color.rgb(128, 128, 128), out.getPixel(w / 2, h / 2 + 20));
        assertNear(Color.rgb(0x19, 0x76, 0xD2), out.getPixel(60, 30));
        Bitmap sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_1);
        assertNear(sticker.getPixel(48, 48), out.getPixel(w - 60, h / 2 - 50));
        // Counts near-red pixels in the lower-left quarter. More than 50 means the text body was
        // drawn there, not just a few stray pixels.
        int red = 0;
        for (int x = 0; x < w / 2; x++)
            for (int y = h / 2; y < h; y++)
                if (near(Color.rgb(0xD3, 0x2F, 0x2F), out.getPixel(x, y))) red++;
        assertTrue("red text pixels: " + red, red > 50);
    }

    @Test
    public void pixelFilterSumsWeightsThenClamps() {
        Bitmap in = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        in.eraseColor(Color.rgb(10, 0, 5));
        in.setPixel(1, 1, Color.rgb(200, 50, 10));
        PixelFilter filter = new PixelFilter(3);
        // The weights sum to -6, and the checked centre pixel needs clamping at both ends, above
        // 255 for red and below 0 for blue.
        filter.setKernel(new double[][]{{-1, -1, -1}, {-1, 2, -1}, {-1, -1, -1}});
        // red 400-80+1 clamps to 255, green 100+1, blue 20-40+1 clamps to 0
        assertEquals(Color.rgb(255, 101, 0), PixelFilter.applyFilter(in, filter).getPixel(1, 1));
    }

    @Test
    public void aTouchSelectsTheTopMostText() throws Exception {
        ImageEditorActivity editor = open();
        click(editor, R.id.btnText);
        frame(editor);
        click(editor, R.id.btnText);
        frame(editor);
        // Two texts are added at the same spot, and the first is kept for the identity check.
        TextOverlayItem first = editor.textOverlay.overlays.get(0);
        int w = editor.editorLayout.getWidth(), h = editor.editorLayout.getHeight();
        // A tap where both overlap must select the later, topmost text, so deleting it leaves the
        // first.
        touch(editor, MotionEvent.ACTION_DOWN, w / 2 + 20, h / 2 + 40);
        touch(editor, MotionEvent.ACTION_UP, w / 2 + 20, h / 2 + 40);
        click(editor, R.id.btnDelete);
        assertEquals(1, editor.textOverlay.overlays.size());
        assertSame(first, editor.textOverlay.overlays.get(0));
    }

    @Test
    public void theEraserClearsPaint() throws Exception {
        ImageEditorActivity editor = open();
        click(editor, R.id.btnDraw);
        // Entry 5 gives a visible paint, and entry 0 then acts as the eraser over the same line.
        item(editor, 5).performClick();
        stroke(editor, 50);
        // render() draws drawView alone, so its alpha reflects only the paint layer, not the
        // photo.
        assertNotEquals(0, Color.alpha(render(editor.drawView).getPixel(60, 50)));
        item(editor, 0).performClick();
        stroke(editor, 50);
        assertEquals(0, Color.alpha(render(editor.drawView).getPixel(60, 50)));
    }

    @Test
    public void backReturnsCanceled() throws Exception {
        ImageEditorActivity editor = open();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    /**
     * The photo is on disk before the intent is built, and setup() carries the activity through
     * resume.
     */
    private static ImageEditorActivity open() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        File in = new File(dir, "in.jpg");
        save(photo, in.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class)
                .putExtra("urltype", "gallarypath").putExtra("galleryfolder", dir.getPath())
                .putExtra("imguri", Uri.fromFile(in).toString()).putExtra("output", new File(dir, "out.jpg").getPath());
        return Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
    }

    private static View item(ImageEditorActivity editor, int i) {
        // Each itemBar child wraps the clickable view as its child 0.
        return ((ViewGroup) editor.itemBar.getChildAt(i)).getChildAt(0);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void stroke(ImageEditorActivity editor, int y) throws Exception {
        // The frame after the down lets any work posted by the down run before the moves arrive.
        touch(editor, MotionEvent.ACTION_DOWN, 20, y);
        frame(editor);
        // Moves every 20 px from 40 to 140, so the line covers x 20..140, including the sampled x
        // 60.
        for (int x = 40; x <= 140; x += 20) touch(editor, MotionEvent.ACTION_MOVE, x, y);
        touch(editor, MotionEvent.ACTION_UP, 140, y);
        frame(editor);
    }

    /** Through the editor area, so only the active tool's layer should take it. */
    private static void touch(ImageEditorActivity editor, int action, int x, int y) {
        // Every event gets the same down and event time, taken from the current clock.
        long now = SystemClock.uptimeMillis();
        editor.editorLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Lets the main looper run, then draws the window as the screen would. */
    private static void frame(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        render(activity.getWindow().getDecorView());
    }

    private static Bitmap render(View view) {
        // The bitmap matches the view's size, and draw() renders the view and all its children
        // onto it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void save(Bitmap bitmap, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    private static boolean near(int expected, int actual) {
        // The sum of the three channel differences must stay under 60, a tighter bound than 40 per
        // channel.
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60;
    }

    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), near(expected, actual));
    }
}
