/*
 * Checks the home screen. A JSON feed of promoted apps is written to SharedPreferences before
 * launch. MainActivity reads it into the static AppData lists, shows it in a grid, and its buttons
 * and the back key start the intents checked here. feed() builds a feed of n numbered apps from
 * the APP template, and storeFeed() saves it under the key StorageReader reads, so a test must
 * store the feed before calling startHome(). The @Before method empties AppData so that one
 * launch's apps are not added to the last. The final test runs Application.onCreate to check the
 * promo notifications.
 */
package com.alvovan.backgroundchanger.RP_Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alvovan.backgroundchanger.Album.MyWorkActivity;
import com.alvovan.backgroundchanger.R;
import com.android.support.exitpage.ExitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.StorageReader;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One app object in the feed. All three %d take the same index, so app 2 gets package
     * com.example.p2, name "App 2" and icon none2.png. banner_url and app_desc are fixed, and one
     * test strips them off.
     */
    static final String APP = "{\"pkg_name\":\"com.example.p%d\",\"app_name\":\"App %d\",\"icon_url\":\"file:///none%d.png\",\"banner_url\":\"b\",\"app_desc\":\"d\"}";

    @Before
    public void clearPromoData() {
        AppData.packageNames = new ArrayList<String>();
        AppData.appNames = new ArrayList<String>();
        AppData.iconUrls = new ArrayList<String>();
        AppData.bannerUrls = new ArrayList<String>();
        AppData.appDescriptions = new ArrayList<String>();
    }

    /**
     * Joins count objects into a JSON array, with commas only between them. feed(2) gives
     * "[{..p1..},{..p2..}]" and feed(0) gives "[]".
     */
    static String feed(int count) {
        StringBuilder feed = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            feed.append(i > 1 ? "," : "").append(String.format(APP, i, i, i));
        }
        return feed.append("]").toString();
    }

    /**
     * commit() writes synchronously, so the preference is in place before the activity reads it.
     */
    static void storeFeed(String feed) {
        RuntimeEnvironment.getApplication().getSharedPreferences(StorageReader.PREFS, Context.MODE_PRIVATE)
                .edit().putString(StorageReader.KEY_FEED, feed).commit();
    }

    /**
     * setup() runs the activity through create, start and resume. The extra idle() runs work those
     * steps posted, such as filling the grid, so the assertions see the final views.
     */
    static MainActivity startHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void storedFeedOfThreeAppsFillsOneRowAndOpensTheStorePage() {
        storeFeed(feed(3));
        MainActivity activity = startHome();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);

        assertEquals(3, grid.getAdapter().getCount());
        // Three apps fill exactly one row of three columns.
        assertEquals(3, grid.getNumColumns());
        assertEquals(View.GONE, activity.findViewById(R.id.noIn).getVisibility());
        View second = grid.getChildAt(1);
        // Each grid cell is a ViewGroup whose second child is the name TextView. Cell 1 is the
        // second app.
        assertTrue(((TextView) ((android.view.ViewGroup) second).getChildAt(1)).getText().toString().equals("App 2"));

        second.performClick();
        assertEquals(Uri.parse("market://details?id=com.example.p2"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void oneAppOrABrokenFeedShowsTheNoAppsTextInTheAssetFont() {
        // feed(1) yields a single app, which the home screen must treat like having no apps.
        storeFeed(feed(1));
        TextView noApps = (TextView) startHome().findViewById(R.id.noIn);
        assertEquals(View.VISIBLE, noApps.getVisibility());
        // A typeface other than Typeface.DEFAULT shows that a custom font was set on the text.
        assertNotEquals(Typeface.DEFAULT, noApps.getTypeface());

        // This second launch in the same test needs the static lists emptied again, as @Before
        // does between tests.
        clearPromoData();
        // Unparseable text must not stop the launch; it also ends with the no-apps text.
        storeFeed("not json");
        assertEquals(View.VISIBLE, startHome().findViewById(R.id.noIn).getVisibility());
    }

    @Test
    public void anObjectMissingAFieldDoesNotStopTheOthers() {
        // The replace cuts banner_url and app_desc from every object, leaving pkg_name, app_name
        // and icon_url. All three apps must still be listed.
        storeFeed(feed(3).replace(",\"banner_url\":\"b\",\"app_desc\":\"d\"}", "}"));
        MainActivity activity = startHome();
        assertEquals(3, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void eachButtonStartsItsIntent() {
        MainActivity activity = startHome();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Gallery uses request code 98 and camera uses 99. PhotoEditorActivityTest feeds results
        // back to these same buttons' requests.
        assertEquals(98, pick.requestCode);

        activity.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult shot = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture intent points the camera at tempPhotoFile, the path the shot is later read
        // from.
        assertEquals(Uri.fromFile(activity.tempPhotoFile), shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(99, shot.requestCode);
        // Clearing the queue ensures that the getNextStartedActivity calls below see only the
        // plain starts that follow.
        shadow.clearNextStartedActivities();

        activity.findViewById(R.id.btn_mywork).performClick();
        assertEquals(MyWorkActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_gitft).performClick();
        assertEquals(ActivityMainGift.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lay_privacy_policy).performClick();
        // The privacy and more-apps links are compared against the same string resources, so
        // changing those strings does not break the test.
        assertEquals(activity.getString(R.string.privacy_policy), shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_more_app).performClick();
        assertEquals(activity.getString(R.string.more_app), shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_rateus).performClick();
        assertEquals("market://details?id=com.alvovan.backgroundchanger", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backOpensTheExitPageWhoseAnswersMainActivityActsOn() {
        MainActivity activity = startHome();
        // Back does not finish at once. It must start ExitActivity for a result with code 19999.
        activity.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        assertEquals(19999, exit.requestCode);
        shadowOf(activity).clearNextStartedActivities();

        // Each pass builds a fresh ExitActivity and clicks child i+1 of the content view's first
        // child. The three answer buttons start at child 1.
        int[] answers = new int[3];
        String[] words = {"Exit", "Rate us", "Cancel"};
        for (int i = 0; i < 3; i++) {
            ExitActivity page = Robolectric.buildActivity(ExitActivity.class).setup().get();
            android.view.ViewGroup layout = (android.view.ViewGroup) page.findViewById(android.R.id.content);
            android.view.ViewGroup buttons = (android.view.ViewGroup) layout.getChildAt(0);
            assertEquals(words[i], ((TextView) buttons.getChildAt(i + 1)).getText().toString());
            buttons.getChildAt(i + 1).performClick();
            assertTrue(page.isFinishing());
            answers[i] = shadowOf(page).getResultCode();
        }
        // The Exit answer must come back as 29999 and Rate us as 39999, while Cancel yields
        // RESULT_CANCELED.
        assertEquals(29999, answers[0]);
        assertEquals(39999, answers[1]);
        assertEquals(Activity.RESULT_CANCELED, answers[2]);

        // Results are fed back in the order cancel, rate, exit, so finishing comes last and cannot
        // hide the earlier checks. Cancel must do nothing, rate must open the store page, and exit
        // must finish.
        shadowOf(activity).receiveResult(exit.intent, answers[2], null);
        assertTrue(!activity.isFinishing() && shadowOf(activity).getNextStartedActivity() == null);
        shadowOf(activity).receiveResult(exit.intent, answers[1], null);
        assertEquals("market://details?id=com.alvovan.backgroundchanger", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).receiveResult(exit.intent, answers[0], null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void atStartPromoNotificationsForInstalledAppsAreCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two stored apps, neither installed, must give two notifications after the Application's
        // onCreate.
        storeFeed(feed(2));
        app.onCreate();
        assertEquals(2, shadowOf(manager).size());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.p2";
        // Installing p2 and running onCreate again must cancel p2's notification, leaving one.
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.onCreate();
        assertEquals(1, shadowOf(manager).size());
        assertNotNull(shadowOf(manager).getNotification(1000)); // the app not installed keeps its own
    }
}
