/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), which can't be had here: only the members the
 * SDK calls. Interstitials load from com.elbelor.standin.AdScreen (filled unless NO_FILL names the
 * zone) and show as its plain screen; closing it rewards the viewer, then closes.
 */
package com.adcolony.sdk;

import android.app.Activity;

import com.elbelor.standin.AdScreen;

public class AdColony {
    static Activity activity;
    static AdColonyRewardListener rewardListener;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        AdColony.activity = activity;
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        AdScreen.later(() -> {
            if (AdScreen.NO_FILL.contains(zoneId)) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }
        });
        return true;
    }
}
