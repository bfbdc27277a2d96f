/*
 * Runs the home screen, which shows a one-row grid of promoted apps, menu buttons, and the photo
 * pick and capture flow leading to PhotoEditorActivity. The app data comes from the AppData lists;
 * if they hold fewer than two icon URLs, the lists are rebuilt from the first entry that
 * StorageReader has stored, parsed as JSON. My Work, Gallery and Camera taps first show the
 * preloaded interstitial if it has loaded, and continue the action in onAdClosed after requesting
 * a new ad; otherwise they act at once. Photo results come back through onActivityResult with code
 * 98 for the gallery and 99 for the camera, and both use tempPhotoFile. Back opens ExitActivity
 * with code 19999, and its result either finishes this activity or opens the app's store page.
 */
package com.alvovan.backgroundchanger.RP_Main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.support.exitpage.ExitActivity;
import com.alvovan.backgroundchanger.Album.MyWorkActivity;
import com.alvovan.backgroundchanger.R;
import com.alvovan.backgroundchanger.base.BGchanger.PhotoEditorActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppData;
import unnamed.AppGridAdapter;
import unnamed.BaseActivity;
import unnamed.StorageReader;

public class MainActivity extends BaseActivity {

    GridView gridView;
    TextView emptyText;

    /**
     * Shared by both photo paths: the camera writes here via EXTRA_OUTPUT, and a gallery pick is
     * re-encoded here as JPEG. Points to the external storage root when it is mounted, otherwise
     * to the app's files directory.
     */
    File tempPhotoFile;

    InterstitialAd interstitialAd;

    /**
     * Finishing any action mode closes the whole activity.
     */
    @Override
    public void onActionModeFinished(ActionMode mode) {
        finish();
        System.gc();
    }

    /**
     * Each call swaps in a new, unloaded ad. The click handlers call it again after an ad closes
     * so a later tap can show another one.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView btn_gitft;
        setContentView(R.layout.rp_activity_main_2);

        loadInterstitial();

        gridView = (GridView) findViewById(R.id.gridView);
        emptyText = (TextView) findViewById(R.id.noIn);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/GOTHAMBOOK REGULAR.OTF");

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        // Needs more than one URL; a single cached entry falls through to the stored-data path
        // below.
        if (AppData.iconUrls.size() > 1) {
            emptyText.setVisibility(View.GONE);
            // One column per package keeps the grid in a single row; setGridWidth then widens the
            // grid to fit every column.
            gridView.setNumColumns(AppData.packageNames.size());
            gridView.setAdapter(new AppGridAdapter(MainActivity.this));
            setGridWidth(gridView);
        } else {

            final StorageReader sr = new StorageReader(MainActivity.this);

            // Only entry 0 of the stored data is parsed. When storage holds nothing, neither
            // branch below runs, and emptyText keeps whatever visibility the layout gave it.
            if (!sr.getStoredData().isEmpty()) {


                Log.w("msg", "data from storage -" + sr.getStoredData().get(0));

                String data = "" + sr.getStoredData().get(0);

                try {

                    // The lists are replaced before parsing, so a JSON error leaves all five of
                    // them empty rather than holding older contents.
                    AppData.packageNames = new ArrayList<String>();
                    AppData.appNames = new ArrayList<String>();
                    AppData.iconUrls = new ArrayList<String>();
                    AppData.bannerUrls = new ArrayList<String>();
                    AppData.appDescriptions = new ArrayList<String>();

                    // Expects an array of objects, each with the keys pkg_name, app_name,
                    // icon_url, banner_url and app_desc.
                    JSONArray jArry = new JSONArray(data);
                    for (int i = 0; i < jArry.length(); i++) {
                        JSONObject jobj = jArry.getJSONObject(i);
                        // Adds run in key order, and a missing key throws, which skips the rest of
                        // that object. An object lacking banner_url therefore adds to
                        // packageNames, appNames and iconUrls but not to bannerUrls or
                        // appDescriptions.
                        try {

                            AppData.packageNames.add(jobj.get("pkg_name").toString());
                            AppData.appNames.add(jobj.get("app_name").toString());
                            AppData.iconUrls.add(jobj.get("icon_url").toString());
                            AppData.bannerUrls.add(jobj.get("banner_url").toString());
                            AppData.appDescriptions.add(jobj.get("app_desc").toString());


                        } catch (Exception e) {
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (Exception e) {
                }

                // Re-checks after parsing: two or more icons fill the grid; otherwise the empty
                // message is shown in the custom font.
                if (AppData.iconUrls.size() > 1) {

                    emptyText.setVisibility(View.GONE);
                    gridView.setNumColumns(AppData.packageNames.size());
                    gridView.setAdapter(new AppGridAdapter(MainActivity.this));
                    setGridWidth(gridView);

                } else {
                    emptyText.setTypeface(typeface);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        }

        btn_gitft = (ImageView) findViewById(R.id.btn_gitft);
        btn_gitft.setBackgroundResource(R.drawable.rocket);
        // The cast holds only if rocket is an animation-list drawable.
        AnimationDrawable anim = (AnimationDrawable) btn_gitft.getBackground();
        anim.start();
        btn_gitft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, ActivityMainGift.class);
                startActivity(intent);

            }
        });

        TextView txt_privacy_policy = (TextView) findViewById(R.id.txt_privacy_policy);
        txt_privacy_policy.setTypeface(typeface);
        RelativeLayout lay_privacy_policy = (RelativeLayout) findViewById(R.id.lay_privacy_policy);
        lay_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.privacy_policy)));
                startActivity(browse);
            }
        });

        ImageView btn_more_app = (ImageView) findViewById(R.id.btn_more_app);
        btn_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.more_app)));
                startActivity(browse);
            }
        });

        findViewById(R.id.btn_rateus).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName()));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                });

        findViewById(R.id.btn_mywork).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // When an ad is ready, navigation waits until the user closes it. Setting
                        // the listener here replaces any listener set by an earlier tap.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    loadInterstitial();
                                    Intent intent = new Intent(MainActivity.this,
                                            MyWorkActivity.class);
                                    startActivity(intent);
                                }
                            });
                            interstitialAd.show();
                        } else {
                            Intent intent = new Intent(MainActivity.this,
                                    MyWorkActivity.class);
                            startActivity(intent);
                        }
                    }
                });

        findViewById(R.id.btn_gallery).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    loadInterstitial();

                                    System.gc();

                                    Intent intent = new Intent(
                                            Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    // Code 98 routes the picked image to the gallery case in
                                    // onActivityResult.
                                    startActivityForResult(intent, 98);
                                }
                            });
                            interstitialAd.show();
                        } else {

                            System.gc();

                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, 98);
                        }
                    }
                });

        findViewById(R.id.btn_camera).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    loadInterstitial();

                                    System.gc();

                                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The camera app is asked to save the full image to
                                    // tempPhotoFile as a file URI; code 99 leads to the camera
                                    // case.
                                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
                                    try {
                                        i.putExtra("return-data", true);
                                        startActivityForResult(i, 99);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            interstitialAd.show();
                        } else {

                            System.gc();

                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
                            try {
                                i.putExtra("return-data", true);
                                startActivityForResult(i, 99);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * Measures only item 0 with unspecified size and multiplies by the item count, treating all
     * items as equally wide. For example, a 120 px item and 5 items give 600 px. It expects the
     * adapter to have at least one item, because getView(0) is always called.
     */
    private void setGridWidth(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            return;
        }
        int totalWidth = 0;
        int items = gridViewAdapter.getCount();
        View listItem = gridViewAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);

        totalWidth = listItem.getMeasuredWidth() * items;

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = totalWidth;
        gridView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 19999 comes from ExitActivity: result 29999 closes this screen, and 39999 opens
        // this app's store page, falling back to the web store if no market app handles it.
        if (requestCode == 19999) {
            if (resultCode == 29999) {
                this.finish();
            } else if (resultCode == 39999) {
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);

                }

            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99:

                    // camera
                    try {
                        // On Samsung devices this blocks the main thread for 500 ms before opening
                        // the editor.
                        if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("samsung")) {
                            Thread.sleep(500);
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    Intent i = new Intent(MainActivity.this, PhotoEditorActivity.class);
                    // The camera path passes the literal string "null", whereas the gallery path
                    // passes the picked image's URI string.
                    i.putExtra("imgUri", "null");
                    // The two flags are distinct single bits, so adding them gives the same value
                    // as OR-ing them.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                    break;
                case 98:
                    // From Gallery
                    Uri selectedImageUri = data.getData();
                    try {
                        // Decodes the picked image and rewrites it as a quality-90 JPEG in
                        // tempPhotoFile. Any failure is only logged, and the editor still opens
                        // with the original URI.
                        InputStream inputStream = getContentResolver().openInputStream(selectedImageUri);
                        Bitmap bitmapFromUri = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        FileOutputStream outputStream = new FileOutputStream(tempPhotoFile);
                        try {
                            bitmapFromUri.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    Intent intent = new Intent(MainActivity.this, PhotoEditorActivity.class);
                    intent.putExtra("imgUri", selectedImageUri.toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never closes this screen directly; ExitActivity's result under code 19999 decides
        // what happens.
        startActivityForResult(new Intent(MainActivity.this, ExitActivity.class), 19999);
    }
}
