/*
 * Opens the private promo_feed preferences once and reads the feed key on each getStoredData call.
 * The returned list is never null and holds at most one string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the promo feed that the cross-promotion service stored: the feed's JSON array is the
 * first entry, and the list is empty when nothing is stored.
 */
public class StorageReader {
    public static final String PREFS = "promo_feed";
    public static final String KEY_FEED = "feed";

    private final SharedPreferences prefs;

    public StorageReader(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public List<String> getStoredData() {
        List<String> data = new ArrayList<String>();
        String feed = prefs.getString(KEY_FEED, null);
        if (feed != null) {
            data.add(feed);
        }
        return data;
    }
}
