/*
 * Loads a photo into an editable PhotoDrawView, lets the user refine it, then hands the rendered
 * frame to TransparentViewEditorActivity. onCreate picks the temp file and binds the views; the
 * first window focus then runs ImageLoadTask, which decodes the file or the "imgUri" extra and
 * sizes the view to the screen width and the editor frame's height. Until that task adds drawView,
 * every button and seek bar that uses it returns early. The seek bars set brush size and diff,
 * autoMode picks which undo and redo history is used, and Next captures editorFrame into the
 * static EditorSettings.bitmap before moving on.
 */
package com.alvovan.backgroundchanger.base.BGchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.alvovan.backgroundchanger.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import unnamed.BitmapLoader;
import unnamed.EditorSettings;
import unnamed.PhotoDrawView;

/**
 * Serves as the stroke seek bar's listener itself, while the diff seek bar gets its own
 * DiffSeekListener.
 */
public class PhotoEditorActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    private AdView adView;
    Button btnManual;
    Button btnNext;
    Button btnUndo;
    Button btnBack;
    Button btnRedo;
    Button btnAuto;
    Bitmap bitmap;
    PhotoDrawView drawView;
    FrameLayout editorFrame;
    LinearLayout drawContainer;
    ArrayAdapter<String> adapter;
    SeekBar diffSeekBar;
    SeekBar strokeSeekBar;
    /**
     * Starts true, matching the Auto button being highlighted in bindViews, and decides whether
     * undo and redo call the auto or the manual history.
     */
    Boolean autoMode = true;
    /**
     * Set only by the Next button; SaveTask opens the next editor only when this is true.
     */
    boolean saveRequested = false;
    /**
     * Starts false; when true, leaving with back, directly or after the interstitial closes, also
     * starts TransparentViewEditorActivity.
     */
    boolean openTransparentEditor;
    /**
     * Keeps onWindowFocusChanged from starting a second ImageLoadTask, which would add a second
     * PhotoDrawView.
     */
    boolean imageLoadStarted;
    View.OnClickListener redoListener = new RedoClickListener();
    View.OnClickListener undoListener = new UndoClickListener();
    View.OnClickListener autoListener = new AutoClickListener();
    View.OnClickListener backListener = new BackClickListener();
    View.OnClickListener manualListener = new ManualClickListener();
    View.OnClickListener nextListener = new NextClickListener();
    private InterstitialAd interstitialAd;
    /**
     * Decoded by ImageLoadTask and deleted in onDestroy.
     */
    private File tempFile;
    int diff = 0;
    /**
     * Brush size from the stroke seek bar plus 10, so it stays 0 until that bar is first moved.
     */
    int stroke = 0;
    /**
     * Height of editorFrame at first focus; 0 makes ImageLoadTask fall back to the full screen
     * height.
     */
    int frameHeight = 0;

    public void onBackPressed() {
        // The listener is set before show so that closing the ad runs the same finish-and-open
        // steps as the else branch.
        this.interstitialAd.setAdListener(new EditorAdListener());
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            finish();
            if (this.openTransparentEditor) {
                Intent intent = new Intent(this, TransparentViewEditorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            super.onBackPressed();
        }
        System.gc();
    }

    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {

        //calling whole super oncreate method
        super.onCreate(savedInstanceState);

        //screen will be on during startup the activity
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //setcontentview
        setContentView(R.layout.photochooser);

        adView = (AdView) findViewById(R.id.adView);

        //admob-request
        AdRequest adRequest1 = new AdRequest.Builder().addTestDevice("210BB1C5AA938C04CF0A0E5410D44A80").build();
        adView.loadAd(adRequest1);


        // Loaded here so it may be ready by the time back or Next is pressed; both paths show it
        // only if isLoaded.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest);
        this.adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, new String[]{"Auto", "Mannual"});
        // External storage is used when mounted, otherwise the app's private files directory, with
        // the same file name either way.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            this.tempFile = new File(getFilesDir(), "temp_photo.jpg");
        }
        bindViews();
    }

    private void bindViews() {
        this.editorFrame = (FrameLayout) findViewById(R.id.flEditor);
        this.drawContainer = (LinearLayout) findViewById(R.id.llDraw);
        this.strokeSeekBar = (SeekBar) findViewById(R.id.seekbarStroke);
        // The starting progress is set before the listener is attached, so no callback runs and
        // stroke and diff keep 0 until a bar moves.
        this.strokeSeekBar.setProgress(20);
        this.strokeSeekBar.setOnSeekBarChangeListener(this);
        this.diffSeekBar = (SeekBar) findViewById(R.id.seekbarDiff);
        this.diffSeekBar.setProgress(100);
        this.diffSeekBar.setOnSeekBarChangeListener(new DiffSeekListener());
        this.btnUndo = (Button) findViewById(R.id.btnUndo);
        this.btnUndo.setOnClickListener(this.undoListener);
        this.btnRedo = (Button) findViewById(R.id.btnRedo);
        this.btnRedo.setOnClickListener(this.redoListener);
        this.btnNext = (Button) findViewById(R.id.btnNext);
        this.btnNext.setOnClickListener(this.nextListener);
        this.btnBack = (Button) findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(this.backListener);
        this.btnAuto = (Button) findViewById(R.id.btn_auto);
        this.btnAuto.setOnClickListener(this.autoListener);
        this.btnManual = (Button) findViewById(R.id.btn_manual);
        this.btnManual.setOnClickListener(this.manualListener);
        // Black text marks the active mode; the click listeners swap these two colors when the
        // mode changes.
        btnAuto.setTextColor(Color.parseColor("#000000"));
        btnManual.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * The first focus change starts the one ImageLoadTask that adds the PhotoDrawView to
     * drawContainer; later ones keep the edits. frameHeight stays 0 if the frame has not been laid
     * out yet.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.imageLoadStarted) {
            return;
        }
        this.imageLoadStarted = true;
        this.frameHeight = this.editorFrame.getHeight();
        try {
            // AsyncTask.execute must be called on the UI thread, which this callback runs on; a
            // failure to start closes the activity.
            new ImageLoadTask().execute();
        } catch (Exception e) {
            finish();
            onDestroy();
        }
        // The container is shown at once, before the task has added the drawing view to it.
        this.drawContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a bitmap of everything editorFrame currently draws, using its drawing cache, which is
     * destroyed once the bitmap has been made.
     */
    public Bitmap captureBitmap() {
        this.editorFrame.postInvalidate();
        this.editorFrame.setDrawingCacheEnabled(true);
        this.editorFrame.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(this.editorFrame.getDrawingCache());
        this.editorFrame.destroyDrawingCache();
        return bmp;
    }

    public void openNextEditor() {
        Intent intent = new Intent(this, TransparentViewEditorActivity.class);
        // setFlags sets CLEAR_TOP and addFlags then adds NEW_TASK, so the intent carries both
        // flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The interstitial, when ready, is shown after the next editor starts, and this activity
        // finishes either way.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
        finish();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 20 gives stroke 30 and a second size of 15; integer halving turns 21 into 31
        // and 15.
        this.stroke = progress + 10;
        if (drawView != null) {
            drawView.setBrushSize(this.stroke, this.stroke / 2);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Applies the same size again once the drag ends.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (drawView != null) {
            drawView.setBrushSize(this.stroke, this.stroke / 2);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onStop() {
        // Clears the keep-screen-on flag added in onCreate once the screen is no longer visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        // Recycling is wrapped so that a failure here cannot stop the temp file cleanup below.
        try {
            if (this.bitmap != null) {
                this.bitmap.recycle();
            }
        } catch (Exception e) {
        }

        if (this.tempFile != null) {
            if (this.tempFile.exists()) {
                this.tempFile.delete();
            }
            // The path is passed to the media scanner as image/jpeg after the delete.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{this.tempFile.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        }

        if (this.drawContainer != null) {
            this.drawContainer.destroyDrawingCache();
        }
    }

    /**
     * width and height are written in doInBackground and read again in onPostExecute on the UI
     * thread.
     */
    class ImageLoadTask extends AsyncTask<Void, Void, Boolean> {
        int width = 0;
        int height =0;

        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background step; a missing extra leaves null, and
            // the equals call in onPostExecute then throws into its catch, which finishes the
            // activity.
            EditorSettings.imageUriString = PhotoEditorActivity.this.getIntent().getStringExtra("imgUri");
        }

        protected Boolean doInBackground(Void... params) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            // The screen's pixel size is the target size for decoding.
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            this.width = displaymetrics.widthPixels;
            this.height = displaymetrics.heightPixels;
            // The decoded bitmap goes into the activity's own field, which onPostExecute reads and
            // onDestroy recycles.
            bitmap = BitmapLoader.decodeScaled( tempFile, width, height);
            return bitmap != null;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // The literal text "null" selects the temp file source; any other value is parsed
                // as a Uri, and fromUri records which source was used.
                if (EditorSettings.imageUriString.equals("null")) {
                    bitmap = BitmapLoader.prepareFromFile( tempFile, bitmap);
                    EditorSettings.fromUri = false;
                } else {
                    bitmap = BitmapLoader.prepareFromUri( PhotoEditorActivity.this, Uri.parse(EditorSettings.imageUriString), bitmap);
                    EditorSettings.fromUri = true;
                }

                // createScaledBitmap stretches to exactly these sizes, ignoring aspect ratio; on a
                // 1080x1920 screen with a 1500-pixel frame the bitmap and view become 1080x1500,
                // and with frameHeight 0 they become 1080x1920.
                if (frameHeight == 0) {
                    drawView = new PhotoDrawView( PhotoEditorActivity.this, Bitmap.createScaledBitmap(bitmap, this.width, this.height, false), this.width, this.height);
                } else {
                    drawView = new PhotoDrawView( PhotoEditorActivity.this, Bitmap.createScaledBitmap(bitmap, this.width, frameHeight, false), this.width, frameHeight);
                }
                // From here on drawView is non-null, so the listeners start acting on it.
                drawContainer.addView(drawView);
            } catch (Exception e) {
                finish();
                onDestroy();
            }
        }
    }

    class AutoClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // Until the photo has loaded there is no drawView, and the tap does nothing.
            if (drawView == null) {
                return;
            }
            // Touch is turned off only when switching to auto mode; switching to manual leaves it
            // as it was.
            drawView.setTouch(false);
            autoMode = true;
            drawView.setAutoMode(autoMode);
            btnAuto.setTextColor(Color.parseColor("#000000"));
            btnManual.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    class BackClickListener implements View.OnClickListener {

        public void onClick(View v) {
            onBackPressed();
        }
    }

    class ManualClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (drawView == null) {
                return;
            }
            autoMode = false;
            drawView.setAutoMode(autoMode);
            btnAuto.setTextColor(Color.parseColor("#ffffff"));
            btnManual.setTextColor(Color.parseColor("#000000"));
        }
    }

    class NextClickListener implements View.OnClickListener {

        public void onClick(View v) {
            if (drawView == null) {
                return;
            }
            // The flag is set before the task starts because SaveTask checks it when it finishes.
            saveRequested = true;
            // Touch is disabled on the view before SaveTask captures the frame in its
            // onPreExecute.
            drawView.setTouch(false);
            new SaveTask().execute();
        }
    }

    class DiffSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (drawView != null) {
                drawView.setDiff(diff);
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The raw progress is used, with no offset as the stroke bar has, and is applied both
            // while dragging and on release.
            diff = progress;
            if (drawView != null) {
                drawView.setDiff(diff);
            }
        }
    }

    class UndoClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (drawView == null) {
                return;
            }
            // Auto and manual edits keep separate histories, so undo follows the current mode.
            if (autoMode) {
                drawView.getUndo();
            } else {
                drawView.undoManual();
            }
        }
    }

    class RedoClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (drawView == null) {
                return;
            }
            // Redo follows the same mode split as undo.
            if (autoMode) {
                drawView.getRedo();
            } else {
                drawView.redoManual();
            }
        }
    }

    class EditorAdListener extends AdListener {
        public void onAdOpened() {
            super.onAdOpened();
        }

        /**
         * Does what the else branch of onBackPressed does, minus the super.onBackPressed call.
         */
        public void onAdClosed() {
            PhotoEditorActivity.this.finish();
            if (PhotoEditorActivity.this.openTransparentEditor) {
                Intent intent = new Intent(PhotoEditorActivity.this, TransparentViewEditorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                PhotoEditorActivity.this.startActivity(intent);
            }
        }
    }

    private class SaveTask extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
            // The frame is captured on the UI thread, which draws it, into the static
            // EditorSettings.bitmap before onSaved opens the next editor.
            EditorSettings.bitmap = PhotoEditorActivity.this.captureBitmap();
        }

        /**
         * No work happens off the UI thread, so onSaved always receives null.
         */
        protected String doInBackground(Void... params) {
            return null;
        }

        protected void onPostExecute(String result) {
            onSaved(result);
        }

        /**
         * Hides the drawing container, then opens the next editor only when Next requested the
         * save.
         */
        protected void onSaved(String error) {
            PhotoEditorActivity.this.drawContainer.setVisibility(View.GONE);
            if (PhotoEditorActivity.this.saveRequested) {
                PhotoEditorActivity.this.openNextEditor();
            }
        }
    }

}
