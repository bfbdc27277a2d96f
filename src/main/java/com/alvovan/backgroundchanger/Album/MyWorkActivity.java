/*
 * Lists the images saved under the app-named folder of external storage and shows them as a grid
 * of thumbnails, newest first. onCreate reads the folder once into savedFiles. Both the adapter
 * and the click listener index savedFiles by grid position, so the grid stays as it was at
 * creation until the activity is created again. A tap stores the file's uri in the static
 * TransparentViewEditorActivity.imageUri and only then starts SaveActivity.
 */
package com.alvovan.backgroundchanger.Album;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alvovan.backgroundchanger.R;
import com.alvovan.backgroundchanger.base.BGchanger.SaveActivity;
import com.alvovan.backgroundchanger.base.BGchanger.TransparentViewEditorActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import unnamed.BaseActivity;
import unnamed.BitmapLoader;

/**
 * The images that the composite screen saved to <external storage>/<app_name>, newest first. A tap
 * shows one in SaveActivity.
 */
public class MyWorkActivity extends BaseActivity {

    /**
     * Filled once in onCreate and never null, as listSavedImages returns an empty array for a
     * missing folder.
     */
    File[] savedFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);

        savedFiles = listSavedImages(new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)));

        GridView gridView = (GridView) findViewById(R.id.gridMyWork);
        // Shown only when the folder held no saves at creation; later saves do not change it.
        findViewById(R.id.txtEmpty).setVisibility(savedFiles.length == 0 ? View.VISIBLE : View.GONE);
        gridView.setAdapter(new ThumbAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes savedFiles directly, the same array the adapter shows, so
                // the tapped cell and the opened file always agree.
                TransparentViewEditorActivity.imageUri = Uri.fromFile(savedFiles[position]);
                startActivity(new Intent(MyWorkActivity.this, SaveActivity.class));
            }
        });
    }

    /**
     * Saves are named img_<millis>.jpg, so the names sort by age; the temp_ files are left out.
     */
    static File[] listSavedImages(File dir) {
        File[] files = dir.listFiles(new TransparentViewEditorActivity.PrefixFilter("img_"));
        // listFiles gives null when the folder does not exist or cannot be listed, and that
        // becomes an empty array.
        if (files == null) {
            return new File[0];
        }
        // File compares by path name, so in reverse order img_1700000009000.jpg comes before
        // img_1700000000000.jpg.
        Arrays.sort(files, Collections.reverseOrder());
        return files;
    }

    class ThumbAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return savedFiles.length;
        }

        @Override
        public Object getItem(int position) {
            return savedFiles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A third of the screen width is both the cell height and the decode target: on a
            // 1080-pixel-wide screen that is 360, so BitmapLoader subsamples to no fewer than 360
            // x 360 pixels. A null decode leaves the cell empty.
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            ImageView thumb = new ImageView(MyWorkActivity.this);
            thumb.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setImageBitmap(BitmapLoader.decodeScaled(savedFiles[position], size, size));
            return thumb;
        }
    }
}
