/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), which can't be had here: only the members the
 * SDK calls. Interstitials load from com.elbelor.standin.AdScreen (filled unless NO_FILL names the
 * zone) and show as its plain screen; closing it rewards the viewer, then closes.
 */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
