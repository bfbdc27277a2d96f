/*
 * Stand-in for the cross-promotion service's start-up, which is not available here. It fetches
 * the promo feed (a JSON array of apps) in the background from the address in the string setting
 * promo_feed_url and stores it where StorageReader reads it. Nothing is stored when the fetch
 * fails.
 */
package unnamed;

import android.content.Context;

import com.alvovan.backgroundchanger.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class StartupInitializer {

    public static void initialize(final Context context) {
        final String address = context.getString(R.string.promo_feed_url);
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(address).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    String feed = out.toString("UTF-8");
                    new org.json.JSONArray(feed);
                    context.getSharedPreferences(StorageReader.PREFS, Context.MODE_PRIVATE).edit()
                            .putString(StorageReader.KEY_FEED, feed).commit();
                } catch (Exception e) {
                    android.util.Log.w("promo", "feed not fetched from " + address + ": " + e);
                }
            }
        });
        fetch.start();
    }
}
