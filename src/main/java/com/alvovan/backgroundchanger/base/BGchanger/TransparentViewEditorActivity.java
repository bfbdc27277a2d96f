/*
 * Shows the bitmap held in EditorSettings.bitmap on a touch-driven ImageView next to an image
 * picked from the gallery. The user can drag, pinch-scale and rotate it, and the whole frame
 * layout can then be flattened into a JPEG. In onTouch, savedMatrix holds the transform at the
 * start of a gesture, and currentMatrix is rebuilt from it on every move. Saving either writes a
 * timestamped gallery file and opens SaveActivity, or writes temp_img.jpg and hands it to
 * ImageEditorActivity through EditorLaunchTask. onActivityResult then shows the edited file or
 * deletes temp files, and the static imageUri carries the last written or edited file between
 * these steps.
 */
package com.alvovan.backgroundchanger.base.BGchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvovan.backgroundchanger.R;
import com.alvovan.backgroundchanger.RP_Main.MainActivity;
import com.escrow.editorpack.ImageEditorActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;

import unnamed.EditorSettings;

public class TransparentViewEditorActivity extends Activity implements View.OnTouchListener{

    public static Uri imageUri = null;

	//touch events
	private Matrix currentMatrix = new Matrix();
    /**
     * Angle in degrees of the finger line, taken from rotation() when the second finger goes down;
     * the rotation applied on a move is currentAngle minus this.
     */
    private float startAngle = 0f;
    private float currentAngle = 0f;

    /**
     * Finger gap when the second finger goes down; the pinch scale is the current gap divided by
     * this, e.g. 200px growing to 300px gives 1.5.
     */
    private float startDistance = 1f;
    /**
     * Position of the first finger at ACTION_DOWN; one-finger moves translate by the offset from
     * it.
     */
    private PointF startPoint=new PointF();
    /**
     * Centre between the two fingers at pinch start, kept fixed while scaling.
     */
    private PointF midPoint=new PointF();

    private static final int NONE=0;
    private static final int SINGLE=1;
    private static final int MULTIPLE=2;
    private int touchMode=NONE;

    /**
     * Snapshot of currentMatrix taken on each down event; every move rebuilds from it, so
     * per-event changes do not pile up.
     */
    private Matrix savedMatrix=new Matrix();

    /**
     * Set when a second finger goes down and cleared on any up; ACTION_MOVE only checks whether it
     * is set before rotating.
     */
    private float[] pointerCoords=null;

	ImageView importButton, importImageView,blurImageView;
	ImageView saveButton, libraryButton;
    FrameLayout blurEditorLayout;
    boolean hasPendingSave=false;
    /**
     * Chooses saveImage's target: true writes a new timestamped gallery file, false overwrites
     * temp_img.jpg. EditorLaunchTask saves only when it is false.
     */
    boolean saveToGallery=false;
    boolean openMainOnExit;
    File imageDir = null;
    String appName;
    private InterstitialAd interstitialAd;
    private AdView adView;

    @Override
    public void onBackPressed() {
        // The listener is attached on every back press, so closing the ad finishes the activity
        // just as the branch without an ad does.
        interstitialAd.setAdListener(new AdCloseListener());
        if ( interstitialAd.isLoaded() )
            interstitialAd.show();
        else {
            finish();
            // CLEAR_TOP brings an existing MainActivity forward and drops the activities above it.
            if( openMainOnExit ) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            super.onBackPressed();
        }

        System.gc();
    }

    /**
     * Finishes the activity only once the interstitial is closed, so leaving waits for the ad.
     */
    class AdCloseListener extends AdListener {
        @Override public void onAdOpened() { super.onAdOpened(); }
        @Override public void onAdClosed() {
            finish();
            if( openMainOnExit ) {
                Intent intent = new Intent(TransparentViewEditorActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } }

    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while editing; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		setContentView(R.layout.lay_import_editor);

        adView = (AdView) this.findViewById(R.id.adView);

        AdRequest request = new AdRequest.Builder().addTestDevice( "TEST_DEVICE_ID_PLACEHOLDER" ).build();
        adView.loadAd(request);
        // The interstitial is loaded up front so it can be shown on back press, save or editor
        // launch; every show is guarded by isLoaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId( getString(R.string.full) );
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        appName=getResources().getString(R.string.app_name);
		initViews();
		
		saveToGallery=false;
        // onResume sends the user to MainActivity when this shared bitmap is null, and onDestroy
        // recycles it.
        blurImageView.setImageBitmap(EditorSettings.bitmap);

	}

	private void initViews(){
        //getting views from layout
        blurEditorLayout=(FrameLayout)findViewById(R.id.flblurEditor);

		blurImageView=(ImageView)findViewById(R.id.ivBlurImage);
		// Only the overlay image takes gestures; the imported image below is not moved.
		blurImageView.setOnTouchListener(this);				//touch handling of image
		importImageView=(ImageView)findViewById(R.id.ivImport);
		importButton=(ImageView)findViewById(R.id.btnImport);
		importButton.setOnClickListener(importClickListener);

		saveButton=(ImageView)findViewById(R.id.btnSave);
		saveButton.setOnClickListener(saveClickListener);

		libraryButton =(ImageView)findViewById(R.id.btnLibrary);
        libraryButton.setOnClickListener(libraryClickListener);
	}

    /**
     * Renders the frame layout and its children, as drawn now, into a bitmap through the drawing
     * cache. createBitmap runs before destroyDrawingCache releases the cache.
     */
    public Bitmap captureBitmap(){
        blurEditorLayout.postInvalidate();
        blurEditorLayout.setDrawingCacheEnabled(true);
        blurEditorLayout.buildDrawingCache();
        Bitmap bitmap=Bitmap.createBitmap(blurEditorLayout.getDrawingCache());
        blurEditorLayout.destroyDrawingCache();

        return bitmap;
    }//end captureBitmap

    /**
     * Distance between the first two pointers, so the event must have two; e.g. (0,0) and (30,40)
     * give 50.
     */
    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0 in degrees, between -180 and 180 via atan2;
     * e.g. dx=10, dy=10 gives 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
        // Masking strips the pointer index, so a second finger's down arrives as
        // ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(currentMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode=SINGLE;
                pointerCoords=null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                if (startDistance > 10f) { // ignore fingers that are too close together
                    savedMatrix.set(currentMatrix);
                    midPoint(midPoint, event);
                    touchMode=MULTIPLE;
                }
                // Set even when the fingers are too close; rotation still needs touchMode to be
                // MULTIPLE, which that case leaves unset.
                pointerCoords=new float[4];
                pointerCoords[0]= event.getX(0);
                pointerCoords[1]= event.getX(1);
                pointerCoords[2]= event.getY(0);
                pointerCoords[3]= event.getY(1);
                startAngle=rotation(event);
                break;
            case MotionEvent.ACTION_UP:
            // Clears the two-finger state. ACTION_MOVE treats any mode other than MULTIPLE as a
            // one-finger drag.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NONE;
                pointerCoords=null;
                break;
            case MotionEvent.ACTION_MOVE:
                if(touchMode==MULTIPLE){ // movement of 2 fingers (Scale and Rotation)
                    float endDistance = spacing(event);
                    if (endDistance > 10f) {// ignore fingers that are too close together
                        currentMatrix.set(savedMatrix);
                        // For example, a start gap of 100 and a current gap of 80 give 0.8,
                        // shrinking the image about midPoint.
                        float scale = (endDistance / startDistance);
                        currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if(pointerCoords!=null && event.getPointerCount()==2){
                        currentAngle = rotation(event);
                        float[] values = new float[9];
                        currentMatrix.getValues(values);
                        float translateX = values[Matrix.MTRANS_X];
                        float translateY = values[Matrix.MTRANS_Y];
                        float scaleX = values[Matrix.MSCALE_X];
                        // rotate around the centre of the scaled, translated image
                        currentMatrix.postRotate(currentAngle - startAngle, translateX + view.getWidth()/2 * scaleX, scaleX * (view.getHeight()/2) + translateY);
                        // This break skips the translation below, so a two-finger move scales and
                        // rotates but does not pan.
                        break;
                    }
                }
                // movement of 1 finger (Translation)
                currentMatrix.set(savedMatrix);
                // For example, a down at (100,100) with the finger now at (130,90) shifts the
                // saved transform by (30,-10).
                currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                break;
        }
        // Applied after every event, downs and ups included.
        view.setImageMatrix(currentMatrix);
        return true;
	}

	View.OnClickListener importClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// Result code 98 is handled in onActivityResult by showing the picked image.
			startActivityForResult(intent, 98);
		}
	};
	
	View.OnClickListener libraryClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Forces a temp save, so EditorLaunchTask writes temp_img.jpg and opens the editor on
            // it.
            saveToGallery=false;
            new EditorLaunchTask().execute();
        }

	};

    View.OnClickListener saveClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveToGallery=true;
            // A failed save returns null, so SaveActivity is not started.
            if (saveImage() == null)
                return;
            Intent i = new Intent( TransparentViewEditorActivity.this, SaveActivity.class );
            i.putExtra("uri", imageUri );
            startActivity( i );
            if ( interstitialAd.isLoaded() )
                interstitialAd.show();
        }

    };

    /**
     * Returns a folder named after the app under the external storage root, creating it if
     * missing. If the root is null, it asks for the root again without adding the subfolder.
     */
    private File getSaveDirectory() {
        File file;

        if (Build.VERSION.SDK_INT < 8) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = Environment.getExternalStorageDirectory();

        }
        if (file == null) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = new File(file, getResources().getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return file;
    }

    /**
     * Gallery saves get a unique timestamped name plus a media scan; otherwise temp_img.jpg is
     * overwritten each time and later matched by deleteTempFiles' "temp" prefix. Returns null if
     * the directory is missing or the write fails.
     */
    private String saveImage() {
        FileOutputStream fos = null;
        Bitmap b = null;

        imageDir = getSaveDirectory();
        File file = null;

        // If the directory is missing or could not be made, file stays null and the save returns
        // null.
        if(imageDir!=null && imageDir.exists()) {
            if( saveToGallery ) {
                file = new File(imageDir, "img_" + System.currentTimeMillis() + ".jpg");
            } else {
                file = new File(imageDir, "temp_img" + ".jpg");
            }
        }

        try {
            if ( file == null )
                return null;

            // Set before writing, so SaveActivity and the editor read the same path.
            imageUri = Uri.parse("file://"+file.getPath());
            Log.w("msg", "imgeuri :- " + imageUri);
            fos = new FileOutputStream(file);
            b = captureBitmap();
            // JPEG keeps no alpha channel, so any transparent areas of the capture are flattened.
            // 70 is the quality setting.
            b.compress(Bitmap.CompressFormat.JPEG, 70, fos);

            fos.flush();
            fos.close();

            if( saveToGallery ) {
                // Scanning adds the new file to the media store so gallery apps list it.
                MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
                        new String[]{"image/jpeg"}, null);
                Toast.makeText(this, "Save Image Successfully in SDCARDS's folder " +getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        return file.getAbsolutePath();
    }

	@Override
	protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        super.onDestroy();

        // Frees the shared bitmap's pixels when this activity is destroyed.
        if(EditorSettings.bitmap!=null){
			EditorSettings.bitmap.recycle();
		}
	}//end onDestroy

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 97 is the editor launched by EditorLaunchTask and 98 is the gallery picker. Code 96
		// deletes temp files whatever the result.
		switch(requestCode) {
            case 96:
                if( resultCode == RESULT_OK ) {
                    if( imageUri != null ) {
                        deleteTempFiles();
                        saveToGallery = false;
                    }
                    return;
                } else {
                    if( imageUri != null ) {
                        deleteTempFiles();
                        saveToGallery = false;
                    }
                    return;
                }
            case 97:
                if( resultCode == RESULT_OK ) {
                    // The edited file comes from the captured layout, which already includes the
                    // overlay. It becomes the base image, and the overlay view is emptied.
                    imageUri = Uri.parse(data.getStringExtra("muri"));
                    importImageView.setImageURI(imageUri);
                    saveToGallery = false;

                    blurImageView.setImageBitmap(null);

                    return;
                } else {
                    // A cancelled edit leaves only temp files behind, so they are removed.
                    if( imageUri != null ) {
                        deleteTempFiles();
                        saveToGallery = false;
                    }
                    return;
                }
            case 98:
                if( resultCode == RESULT_OK ) {
                    importImageView.setImageURI(data.getData());
                }
                return;
		}
	}//end onActivityResult

	@Override
    protected void onResume() {
	    if (adView != null) {
            adView.resume();
        }
	    super.onResume();
        // Without the shared bitmap there is nothing to edit, so the user is sent back to
        // MainActivity.
        if( EditorSettings.bitmap == null ) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A single execute() saves, passes the path through, then opens the editor; the save itself is
     * not done off the UI thread.
     */
    private class EditorLaunchTask extends AsyncTask<Void, Void, String> {
        String savedPath;

        @Override
        protected void onPreExecute() {
            // The layout is captured on the UI thread, which draws it.
            savedPath = saveForEditor();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The file is written before onPostExecute opens the editor, which reads it through
            // imageUri; the result is its path, or null when it could not be saved.
            return savedPath;
        }

        @Override
        protected void onPostExecute(String result) {
            openEditor(result);
        }

        /**
         * Returns null when saveToGallery is true, and openEditor then does nothing.
         */
        protected String saveForEditor() {
            if(!saveToGallery)
                return saveImage();
            return null;
        }

        protected void openEditor(String path) {
            if (path == null)
                return;
            Intent intent = new Intent(TransparentViewEditorActivity.this, ImageEditorActivity.class);
            intent.putExtra("urltype", "gallarypath");
            intent.putExtra("galleryfolder", imageDir.getAbsolutePath());
            intent.putExtra("imguri", imageUri.toString());
            // The output name starts with "temp", so deleteTempFiles removes the editor's result
            // later too.
            intent.putExtra("output", new File(imageDir, "temp_img"+System.currentTimeMillis()+".jpg").getAbsolutePath());
            // Result code 97 lets onActivityResult load the edited file or clean up after a
            // cancel.
            startActivityForResult(intent, 97);
            if ( interstitialAd.isLoaded() )
                interstitialAd.show();
        }
    }  //end EditorLaunchTask


    // Deletes all temp images made by the app
    private void deleteTempFiles() {
        if( imageDir != null ) {
            // Matches every name in the save folder that starts with "temp", covering temp_img.jpg
            // and the editor outputs.
            for (File file : imageDir.listFiles(new PrefixFilter("temp"))) {
                if( file.exists() )
                    file.delete();
                // Scanning after the delete removes stale entries from the media store.
                MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
                        new String[]{"image/jpeg"}, null);
            }
        }
    }
    /**
     * Case-sensitive prefix match on the bare file name; the directory argument is ignored.
     */
    public static class PrefixFilter implements FilenameFilter {
        private String prefix;
        public PrefixFilter(String prefix){
            this.prefix = prefix;
        }
        @Override
        public boolean accept(File file, String name) {
            return name.startsWith(prefix);
        }
    }
}
