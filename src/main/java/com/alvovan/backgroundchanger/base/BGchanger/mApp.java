/*
 * Application class that runs startup initialisation and starts a promo notifier whose listener
 * hides notifications for apps already on the device. Each notification's link becomes a package
 * name once the Play Store details URL prefix is stripped. PackageManager then checks that
 * package, and the notification is cancelled by id if it is installed.
 */
package com.alvovan.backgroundchanger.base.BGchanger;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import unnamed.BaseApplication;
import unnamed.PromoNotification;
import unnamed.PromoNotifier;
import unnamed.StartupInitializer;

public class mApp extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        StartupInitializer.initialize(this);

        PromoNotifier.with(this).setListener(new InstallCheckListener()).start();
    }

    class InstallCheckListener implements PromoNotifier.OnNotificationListener {
        @Override
        public void onNotification( PromoNotification notification ) {
            // If the promoted app is already installed, remove the notification
            String pack=notification.content.link.toString().replace("https://play.google.com/store/apps/details?id=","");
            // For example, a link ending in ?id=com.example.app gives com.example.app. Links in
            // other forms pass through whole and would not match a package.
            if ( isAppInstalled(mApp.this, pack ))
                cancelNotification(mApp.this, notification.id);
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, so reaching the next
     * line means the package is installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) { }
        return installed;
    }

    public static void cancelNotification(Context context, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) context.getSystemService(ns);
        nMgr.cancel(notifyId);
    }
}
