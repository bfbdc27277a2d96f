/*
 * Checks the gift screen with three promoted apps placed in the static AppData lists, which
 * ActivityMainGift reads when it is built. The placeholder must stay up until the interstitial's
 * answer arrives on the main looper. After that, the slider must hold one slide per app and open a
 * store page when a slide is tapped. With a single app the screen must show the no-apps view, and
 * the flipper must advance over time. AppData is static, so the @Before method resets it;
 * otherwise a list one test shortens would carry into the next test.
 */
package com.alvovan.backgroundchanger.RP_Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import com.alvovan.backgroundchanger.R;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppData;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainGiftTest {

    /**
     * Runs before every test, so a test that shortens a list, such as the one-app case, does not
     * leave that shorter list for the others.
     */
    @Before
    public void promoApps() {
        // The three lists are parallel, so index 1 pairs com.example.b with "B" and b.png. That is
        // why tapping slide 1 below expects com.example.b.
        AppData.packageNames = new ArrayList<String>(Arrays.asList("com.example.a", "com.example.b", "com.example.c"));
        AppData.appNames = new ArrayList<String>(Arrays.asList("A", "B", "C"));
        AppData.iconUrls = new ArrayList<String>(Arrays.asList("file:///a.png", "file:///b.png", "file:///c.png"));
    }

    @Test
    public void thePlaceholderShowsUntilTheAdAnswersThenTheSliderOpensTheStore() {
        ActivityMainGift activity = Robolectric.buildActivity(ActivityMainGift.class).setup().get();
        // setup() lets the looper run, so the first answer came already: ask again and watch.
        activity.loadingImage.setVisibility(View.VISIBLE);
        activity.contentLayout.setVisibility(View.GONE);
        // The views are checked before any looper run, so an answer delivered synchronously inside
        // loadInterstitial would already have swapped them and failed the test.
        activity.loadInterstitial();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_ad).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.m_main).getVisibility());

        // Draining the looper delivers the ad answer, which must hide iv_ad and show m_main.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_ad).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.m_main).getVisibility());
        SliderLayout slider = (SliderLayout) activity.findViewById(R.id.slider);
        assertEquals(3, slider.getChildCount());

        // Slide index 1 maps to the second package, so the expected market URI carries
        // com.example.b.
        slider.getChildAt(1).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.b"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void withoutAStoreAppTheSlideOpensTheWebStorePage() {
        // With checkActivities(true), starting an intent that nothing resolves fails. No market
        // handler is registered, so only the https intent can be started, and the test expects the
        // slide to fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.c"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);

        ActivityMainGift activity = Robolectric.buildActivity(ActivityMainGift.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((SliderLayout) activity.findViewById(R.id.slider)).getChildAt(2).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void oneAppShowsTheNoAppsViewInstead() {
        // Only iconUrls is cut to one entry, while names and packages keep three. The test still
        // expects the no-apps view, so the count the screen uses follows the icon list.
        AppData.iconUrls = new ArrayList<String>(Arrays.asList("file:///a.png"));
        ActivityMainGift activity = Robolectric.buildActivity(ActivityMainGift.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.m_main).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noIn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.slider).getVisibility());
    }

    @Test
    public void theFlipperMovesThroughTheImages() {
        ActivityMainGift activity = Robolectric.buildActivity(ActivityMainGift.class).setup().get();
        ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewflipper);
        // After 100 ms the flipper holds 16 images but still shows the first one. After five more
        // seconds it must have moved past index 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(16, flipper.getChildCount());
        assertEquals(0, flipper.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(flipper.getDisplayedChild() > 0);
    }
}
