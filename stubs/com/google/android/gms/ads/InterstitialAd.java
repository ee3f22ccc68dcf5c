/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which can't be had here: only the
 * members the SDK calls. Ads load from com.elbelor.standin.AdScreen (filled unless NO_FILL names
 * the ad unit) and show as its plain screen.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.elbelor.standin.AdScreen;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) { this.context = context; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }
    public boolean isLoading() { return loading; }
    public boolean isLoaded() { return loaded; }

    public void loadAd(AdRequest request) {
        loading = true;
        AdScreen.later(() -> {
            loading = false;
            loaded = !AdScreen.NO_FILL.contains(adUnitId);
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Shows the ad once; closing its screen calls onAdClosed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdScreen.show(context, AdActivity.class, "adx:" + adUnitId, () -> adListener.onAdClosed());
        adListener.onAdOpened();
    }
}
