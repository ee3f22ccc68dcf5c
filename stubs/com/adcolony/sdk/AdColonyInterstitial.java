/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), which can't be had here: only the members the
 * SDK calls. Interstitials load from com.elbelor.standin.AdScreen (filled unless NO_FILL names the
 * zone) and show as its plain screen; closing it rewards the viewer, then closes.
 */
package com.adcolony.sdk;

import com.elbelor.standin.AdScreen;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    /** An ad is shown once; after that it counts as expired. */
    public boolean isExpired() { return shown; }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        AdScreen.show(AdColony.activity, AdColonyInterstitialActivity.class, "adcolony:" + zoneId, () -> {
            if (AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(new AdColonyReward(zoneId));
            }
            listener.onClosed(this);
        });
        listener.onOpened(this);
        return true;
    }
}
