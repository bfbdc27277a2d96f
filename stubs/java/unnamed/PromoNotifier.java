/*
 * Stand-in for the cross-promotion service's notifier, which is not available here. start() posts
 * one notification for each app of the stored promo feed, opening that app's store page, and
 * hands each to the listener.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class PromoNotifier {

    public interface OnNotificationListener {
        void onNotification(PromoNotification notification);
    }

    private final Context context;
    private OnNotificationListener listener;

    private PromoNotifier(Context context) {
        this.context = context;
    }

    public static PromoNotifier with(Context context) {
        return new PromoNotifier(context);
    }

    public PromoNotifier setListener(OnNotificationListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        List<String> stored = new StorageReader(context).getStoredData();
        if (stored.isEmpty()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            JSONArray apps = new JSONArray(stored.get(0));
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                String link = "https://play.google.com/store/apps/details?id=" + app.getString("pkg_name");
                PendingIntent open = PendingIntent.getActivity(context, i,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(link)), PendingIntent.FLAG_IMMUTABLE);
                Notification notification = new Notification.Builder(context)
                        .setSmallIcon(android.R.drawable.stat_notify_more)
                        .setContentTitle(app.optString("app_name"))
                        .setContentText(app.optString("app_desc"))
                        .setContentIntent(open)
                        .setAutoCancel(true)
                        .build();
                PromoNotification promo = new PromoNotification(1000 + i, link);
                manager.notify(promo.id, notification);
                if (listener != null) {
                    listener.onNotification(promo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
