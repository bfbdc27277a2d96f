/*
 * Robolectric tests of MyWorkActivity, run against image files that are written into the emulated
 * external storage before the activity starts.
 */
package com.alvovan.backgroundchanger.Album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.alvovan.backgroundchanger.R;
import com.alvovan.backgroundchanger.base.BGchanger.SaveActivity;
import com.alvovan.backgroundchanger.base.BGchanger.TransparentViewEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyWorkActivityTest {

    /**
     * Writes a real 30 x 30 JPEG, so BitmapLoader can decode it when the grid binds.
     */
    static File save(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void savedImagesShowNewestFirstWithoutTempFilesAndATapShowsOne() throws Exception {
        // Must be the folder the activity reads, which is named by its app_name string.
        File dir = new File(Environment.getExternalStorageDirectory(), "Background Changer");
        dir.mkdirs();
        // The two names differ only in their digits, so reverse name order puts the 9000 file
        // first. temp_img.jpg lacks the img_ prefix and is not counted.
        save(dir, "img_1700000000000.jpg");
        File newer = save(dir, "img_1700000009000.jpg");
        save(dir, "temp_img.jpg");

        MyWorkActivity activity = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        // Runs pending main-thread work, so the grid lays out its children before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) activity.findViewById(R.id.gridMyWork);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer, grid.getAdapter().getItem(0));
        assertEquals(View.GONE, activity.findViewById(R.id.txtEmpty).getVisibility());

        // Clicking position 0 must reach the listener, which sets imageUri and starts
        // SaveActivity.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(SaveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Uri.fromFile(newer), TransparentViewEditorActivity.imageUri);
    }

    @Test
    public void withNothingSavedItSaysSo() {
        // Relies on the folder holding no img_ files in this test, so the empty text shows.
        MyWorkActivity activity = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());
    }
}
