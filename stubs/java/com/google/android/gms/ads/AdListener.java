/*
 * Stand-in for the ad service's AdListener (com.google.android.gms.ads), which no reachable
 * registry serves. Only the callbacks that the app overrides; they do nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
