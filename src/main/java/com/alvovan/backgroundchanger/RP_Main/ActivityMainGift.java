/*
 * Shows a promotion screen whose content stays hidden behind an animated loading image until an
 * interstitial ad either loads (and is shown) or fails. A banner ad is requested as well, and it
 * is paused, resumed and destroyed along with the activity. When AppData.iconUrls holds two or
 * more URLs, the slider gets one slide per URL, and tapping a slide opens the store page for the
 * package name at the same index in AppData.packageNames. With zero or one URL, the slider is
 * hidden and the noIn layout is shown instead. At the end of onCreate a delayed task builds a
 * FlipperItem, so flipperContainer and drawableIds must be assigned before that task runs.
 */
package com.alvovan.backgroundchanger.RP_Main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvovan.backgroundchanger.R;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdapterFactory;
import unnamed.AppData;
import unnamed.BaseSliderView;
import unnamed.FlipperItem;
import unnamed.SliderItem;

public class ActivityMainGift extends Activity {

    /**
     * Image ids passed to AdapterFactory together with flipperContainer; null until onCreate fills
     * it.
     */
    protected int drawableIds[];
    InterstitialAd interstitialAd;
    ImageView loadingImage;
    LinearLayout contentLayout;
    private ViewGroup flipperContainer;
    private AdView bannerAdView;
    /**
     * Collects each FlipperItem built by startFlipperTask, one per run of the task.
     */
    private final List<FlipperItem> flipperItems = new ArrayList<FlipperItem>();

    /**
     * Hands the container and id array to AdapterFactory; both fields are null before onCreate
     * sets them, so only call this afterwards, as the posted task does.
     */
    protected FlipperItem createFlipperItem() {
        return AdapterFactory.create(this.flipperContainer, this.drawableIds).build();
    }

    /**
     * Each call replaces interstitialAd with a new instance. Whether the ad loads or fails, the
     * listener hides the loading image and reveals the content, so the screen never stays stuck on
     * the animation once a callback arrives.
     */
    public void loadInterstitial() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest request = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_id)).build();
        this.interstitialAd.loadAd(request);
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown as soon as it loads, before the content is revealed underneath
                // it.
                interstitialAd.show();
                loadingImage.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadingImage.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.rp_dilog_native);

        //create ad
        loadingImage = (ImageView) findViewById(R.id.iv_ad);
        contentLayout = (LinearLayout) findViewById(R.id.m_main);
        // Hidden until either an interstitial callback or one of the short-list branches below
        // reveals it.
        contentLayout.setVisibility(View.GONE);
        loadingImage.setBackgroundResource(R.drawable.gift_anim);

        bannerAdView = (AdView) findViewById(R.id.adView);
        AdRequest request1 = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_id)).build();
        bannerAdView.loadAd(request1);

        final RelativeLayout noIn = (RelativeLayout) findViewById(R.id.noIn);
        SliderLayout sliderLayout = (SliderLayout) findViewById(R.id.slider);

        // Zero URLs takes this branch and exactly one URL takes the final else; both reveal the
        // content at once and show noIn. Three URLs instead give three slides with descriptions
        // "0", "1" and "2".
        if (AppData.iconUrls.isEmpty()) {
            loadingImage.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            noIn.setVisibility(View.VISIBLE);
            sliderLayout.setVisibility(View.GONE);
        } else if (AppData.iconUrls.size() > 1) {
            noIn.setVisibility(View.GONE);
            for (int i = 0; i < AppData.iconUrls.size(); i++) {
                // Copied into a final local so each click handler keeps its own slide's index; for
                // example, tapping slide 2 opens packageNames.get(2).
                final int index = i;
                SliderItem textSliderView = new SliderItem(this);
                textSliderView.image(AppData.iconUrls.get(i)).description("" + i).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView baseSliderView) {
                        try {
                            // Tries the store app's market scheme first; if no activity handles
                            // it, the catch opens the same package on the web store.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppData.packageNames.get(index)));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppData.packageNames.get(index)));
                            startActivity(intent);
                        }
                    }
                });
                sliderLayout.addSlider(textSliderView);
            }
        } else {
            loadingImage.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            noIn.setVisibility(View.VISIBLE);
            sliderLayout.setVisibility(View.GONE);
        }

        loadInterstitial();

        this.flipperContainer = (ViewGroup) findViewById(R.id.viewflipper);

        this.drawableIds = (new int[] { R.drawable.d3, R.drawable.d4, R.drawable.d5, R.drawable.d6, R.drawable.d7, R.drawable.d12, R.drawable.d15, R.drawable.d16, R.drawable.d17, R.drawable.d19, R.drawable.d21, R.drawable.d23, R.drawable.d24, R.drawable.d25, R.drawable.d26, R.drawable.d28  });

        // This is the same view as loadingImage. The cast works only if gift_anim is an
        // animation-list drawable.
        ImageView image = (ImageView) findViewById(R.id.iv_ad);
        image.setBackgroundResource(R.drawable.gift_anim);
        AnimationDrawable anim = (AnimationDrawable) image.getBackground();
        anim.start();


        (new Handler()).postDelayed(this.startFlipperTask, 100L);
    }

    public void onPause() {
        if (this.bannerAdView != null) {
            this.bannerAdView.pause();
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        if (this.bannerAdView != null) {
            this.bannerAdView.resume();
        }
    }

    protected void onDestroy() {
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
        super.onDestroy();
    }

    private Runnable startFlipperTask = new Runnable() {
        public void run() {
            flipperItems.add(ActivityMainGift.this.createFlipperItem());
        }
    };
}
