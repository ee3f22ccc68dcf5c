/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which can't be had here: only the
 * members the SDK calls. Ads load from com.elbelor.standin.AdScreen (filled unless NO_FILL names
 * the ad unit) and show as its plain screen.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
}
