/*
 * Shows the finished image from TransparentViewEditorActivity.imageUri, with a banner ad, a share
 * button and a back button. Sharing sends that Uri as an image stream through the system chooser,
 * along with the app name and a store link. Back goes to MainActivity with CLEAR_TOP, after an
 * interstitial when one has loaded, and a fresh interstitial is requested once the shown one
 * closes.
 */
package com.alvovan.backgroundchanger.base.BGchanger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alvovan.backgroundchanger.R;
import com.alvovan.backgroundchanger.RP_Main.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;

public class SaveActivity extends BaseActivity {

  private AdView adView;
  private InterstitialAd interstitialAd;
  ImageView backView, displayView, shareView;

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_save);
    backView = (ImageView) findViewById(R.id.ivBack);
    displayView = (ImageView) findViewById(R.id.ivDisplayImage);
    shareView = (ImageView) findViewById(R.id.ivShare);
      adView = (AdView) findViewById(R.id.adView);
      // Requests the banner with the emulator and a resource-defined device marked as test
      // devices.
      adView.loadAd(new AdRequest.Builder()
              .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
              .addTestDevice (getResources().getString( R.string.test_device_id))
              .build());

      // Called again after an interstitial closes, so a later back press can have a newly loaded
      // ad.
      loadInterstitial();
      Log.w("msg", "File_Path :- " + TransparentViewEditorActivity.imageUri);
      // Reads the Uri from the static field on TransparentViewEditorActivity, so that screen must
      // have set it earlier.
      displayView.setImageURI(TransparentViewEditorActivity.imageUri);

      backView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              onBackPressed();
          }
      });

      shareView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              shareImage(SaveActivity.this);
          }
      });
  }

  public void loadInterstitial(){
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(getString(R.string.full));
      AdRequest adRequest = new AdRequest.Builder()
              .addTestDevice (getResources().getString( R.string.test_device_id))
              .build();
      interstitialAd.loadAd(adRequest);
  }

  public void shareImage(final Activity activity){

      try {

          // The static Uri is turned into a string and parsed back into a new Uri, which is
          // attached as EXTRA_STREAM.
          Uri path = Uri.parse(String.valueOf(TransparentViewEditorActivity.imageUri));

          Intent shareIntent = new Intent();
          shareIntent.setAction(Intent.ACTION_SEND);
          shareIntent.setType("image/*");
          shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
          shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey download the " +
                  getResources().getString(R.string.app_name) +
                  " app from the following link: \nhttps://play.google.com/store/apps/details?id="
                  + getApplicationContext().getPackageName());
          shareIntent.putExtra(Intent.EXTRA_STREAM, path);

          // The chooser starts from the passed activity with request code 108; any exception above
          // is only printed, and no chooser appears.
          activity.startActivityForResult(Intent.createChooser(shareIntent, "Share App on..."), 108);
      } catch (Exception e) {
          e.printStackTrace();
      }


  }

  @Override
  public void onBackPressed() {

      // super.onBackPressed is never called, so leaving relies on CLEAR_TOP closing this screen
      // when MainActivity is already in the task.
      if(interstitialAd.isLoaded()){
          interstitialAd.setAdListener(new AdListener() {
              @Override
              public void onAdClosed() {
                  super.onAdClosed();
                  loadInterstitial();
                  // Same navigation as the else branch, run only after the ad is dismissed.
                  Intent intent1 = new Intent(SaveActivity.this, MainActivity.class);
                  intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(intent1);
              }
          });
          interstitialAd.show();
      } else {
          Intent intent1 = new Intent(SaveActivity.this, MainActivity.class);
          intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent1);
      }
  }
}
