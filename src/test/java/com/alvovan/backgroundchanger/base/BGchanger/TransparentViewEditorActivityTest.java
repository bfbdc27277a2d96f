/*
 * Checks the screen that places a cut-out over a background. @Before puts a half-red,
 * half-transparent bitmap into the static EditorSettings.bitmap, which the activity reads at
 * launch. The tests import a background through a pick result and save to "Background Changer" on
 * external storage. They also move, scale and turn the cut-out through its image matrix, send the
 * composite to ImageEditorActivity and read back its result. The static imageUri carries the saved
 * file to SaveActivity, whose share and back are checked last.
 */
package com.alvovan.backgroundchanger.base.BGchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alvovan.backgroundchanger.R;
import com.alvovan.backgroundchanger.RP_Main.MainActivity;
import com.escrow.editorpack.ImageEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.EditorSettings;

@RunWith(RobolectricTestRunner.class)
public class TransparentViewEditorActivityTest {

    TransparentViewEditorActivity activity;
    /**
     * The folder where both save and library are expected to write.
     */
    File saveDir;

    /** A cut-out: opaque red on the left half, erased (transparent) on the right. */
    @Before
    public void openWithACutOut() {
        // A new ARGB_8888 bitmap starts fully transparent, so only the left 50 columns are painted
        // and the right half stays erased.
        Bitmap cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 100; y++) {
                cutOut.setPixel(x, y, Color.RED);
            }
        }
        EditorSettings.bitmap = cutOut;
        // EditorSettings.bitmap must be set before buildActivity, because setup() is when the
        // activity reads it.
        activity = Robolectric.buildActivity(TransparentViewEditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        saveDir = new File(Environment.getExternalStorageDirectory(), "Background Changer");
    }

    /**
     * A solid 60x60 JPEG of one colour, used as a picked background or as the file the editor
     * returns.
     */
    static File jpeg(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Each RGB channel may differ by up to 39 for JPEG loss; alpha is not compared, since JPEG has
     * none.
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    @Test
    public void anImportedBackgroundShowsUnderTheCutOutAndSaveWritesBothLayers() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btnImport).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked background is a blue JPEG in the cache directory, returned as the pick's data
        // Uri.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(new File(activity.getCacheDir(), "bg.jpg"), Color.BLUE))));

        activity.findViewById(R.id.btnSave).performClick();
        // Exactly one file must be in the folder, so save must not leave temp files beside the
        // image.
        File[] saved = saveDir.listFiles();
        assertEquals(1, saved.length);
        // The name must be img_ followed by digits and .jpg.
        assertTrue(saved[0].getName().matches("img_\\d+\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // The left half shows the red cut-out, while the right half and the far corner show blue.
        // The background lies under the transparent part and fills the whole image.
        assertTrue(near(Color.RED, image.getPixel(25, 50)));
        assertTrue(near(Color.BLUE, image.getPixel(75, 50)));
        assertTrue(near(Color.BLUE, image.getPixel(image.getWidth() - 10, image.getHeight() - 10)));

        Intent next = shadow.getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        // imageUri must point at the saved file, since SaveActivity shows it.
        assertEquals("file://" + saved[0].getPath(), TransparentViewEditorActivity.imageUri.toString());
    }

    /**
     * Builds an event with one pointer per (x, y) pair, with ids 0, 1 and so on in order. For
     * example, touch(DOWN, 10, 10) has one pointer and touch(MOVE, 50, 350, 350, 50) has two.
     */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The trailing arguments are meta state, buttons, x and y precision of 1, device id, edge
        // flags, source and flags.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The touches go to ivBlurImage, and its matrix keeps what earlier calls did, so the values
     * build up within one test.
     */
    float[] matrixAfter(MotionEvent... events) {
        ImageView cutOut = (ImageView) activity.findViewById(R.id.ivBlurImage);
        for (MotionEvent event : events) {
            cutOut.dispatchTouchEvent(event);
        }
        float[] values = new float[9];
        cutOut.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void oneFingerMovesTheCutOutAndTwoFingersScaleAndTurnIt() {
        float[] moved = matrixAfter(touch(MotionEvent.ACTION_DOWN, 10, 10), touch(MotionEvent.ACTION_MOVE, 40, 30),
                touch(MotionEvent.ACTION_UP, 40, 30));
        // The finger moved from (10,10) to (40,30), a shift of 30 and 20.
        assertEquals(30f, moved[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, moved[Matrix.MTRANS_Y], 0.01f);

        // A pointer-down with index 1 in the action's index bits, the form a second finger's down
        // takes.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The fingers start at (100,300) and (300,100), 200√2 apart, and end at (50,350) and
        // (350,50), 300√2 apart. That ratio gives the scale of 1.5.
        float[] scaled = matrixAfter(touch(MotionEvent.ACTION_DOWN, 100, 300), touch(secondDown, 100, 300, 300, 100),
                touch(MotionEvent.ACTION_MOVE, 50, 350, 350, 50), touch(MotionEvent.ACTION_UP, 50, 350));
        assertEquals(1.5f, scaled[Matrix.MSCALE_X], 0.01f);

        // The fingers go from a horizontal pair 100 apart to a vertical pair 100 apart, a
        // 90-degree turn at the same distance. On top of the earlier 1.5 scale, MSCALE_X becomes 0
        // and MSKEW_X becomes ±1.5; the sign is not checked.
        float[] turned = matrixAfter(touch(MotionEvent.ACTION_DOWN, 100, 100), touch(secondDown, 100, 100, 200, 100),
                touch(MotionEvent.ACTION_MOVE, 150, 50, 150, 150));
        assertEquals(0f, turned[Matrix.MSCALE_X], 0.01f);
        assertEquals(1.5f, Math.abs(turned[Matrix.MSKEW_X]), 0.01f);
    }

    @Test
    public void libraryOpensTheEditorOnTheCompositeAndShowsItsResultThenTempFilesGo() throws Exception {
        // The composite is written off the main thread, so the loop polls up to 500 times, 10 ms
        // apart, for the start-for-result.
        activity.findViewById(R.id.btnLibrary).performClick();
        ShadowActivity.IntentForResult editor = null;
        for (int i = 0; i < 500 && editor == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            editor = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(ImageEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The result below is delivered against this start's request code of 97.
        assertEquals(97, editor.requestCode);
        File composite = new File(saveDir, "temp_img.jpg");
        assertEquals("file://" + composite.getPath(), editor.intent.getStringExtra("imguri"));
        assertTrue(composite.length() > 0);
        // The output path the editor gets must also start with temp_img.
        assertTrue(new File(editor.intent.getStringExtra("output")).getName().startsWith("temp_img"));

        // temp_img1.jpg plays the edited result, while img_1.jpg is a saved image that the cleanup
        // must leave alone.
        File edited = jpeg(new File(saveDir, "temp_img1.jpg"), Color.GREEN);
        File kept = jpeg(new File(saveDir, "img_1.jpg"), Color.GREEN);
        // muri carries the edited file's Uri as a string.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("muri", Uri.fromFile(edited).toString()));
        assertNotNull(((ImageView) activity.findViewById(R.id.ivImport)).getDrawable());
        // After an edit, ivImport must show an image and the cut-out view must hold a drawable
        // without a bitmap.
        assertNull(((android.graphics.drawable.BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivBlurImage)).getDrawable()).getBitmap());

        // By the time a cancel has been received, both temp files must be gone while img_1.jpg
        // remains.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        assertFalse(composite.exists() || edited.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void withoutASaveFolderLibraryAndSaveOpenNothing() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // Replacing the storage directory with a plain file means the save folder cannot be
        // created.
        assertTrue(storage.delete() && storage.createNewFile()); // a file where the folder goes
        activity.findViewById(R.id.btnLibrary).performClick();
        activity.findViewById(R.id.btnSave).performClick();
        // Gives any background work time to run; nothing may be started.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theSaveScreenSharesTheImageAndBackReturnsHome() throws Exception {
        // The before method never creates the folder, so it is made here for the JPEG.
        saveDir.mkdirs();
        TransparentViewEditorActivity.imageUri = Uri.fromFile(jpeg(new File(saveDir, "img_5.jpg"), Color.BLUE));
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class).setup().get();
        assertNotNull(((ImageView) save.findViewById(R.id.ivDisplayImage)).getDrawable());

        save.findViewById(R.id.ivShare).performClick();
        // Sharing goes through a chooser, so the ACTION_SEND intent sits in EXTRA_INTENT.
        Intent share = shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(TransparentViewEditorActivity.imageUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Background Changer", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text must end with the app's store-page path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.alvovan.backgroundchanger"));

        save.findViewById(R.id.ivBack).performClick();
        Intent home = shadowOf(save).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Back must go home with CLEAR_TOP set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
