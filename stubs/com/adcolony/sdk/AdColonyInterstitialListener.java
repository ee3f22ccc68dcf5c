/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), which can't be had here: only the members the
 * SDK calls. Interstitials load from com.elbelor.standin.AdScreen (filled unless NO_FILL names the
 * zone) and show as its plain screen; closing it rewards the viewer, then closes.
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);
    public void onRequestNotFilled(AdColonyZone zone) {}
    public void onOpened(AdColonyInterstitial ad) {}
    public void onClosed(AdColonyInterstitial ad) {}
    public void onExpiring(AdColonyInterstitial ad) {}
}
