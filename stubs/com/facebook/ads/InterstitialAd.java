/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), which can't be had here: only the
 * members the SDK calls. Ads load from com.elbelor.standin.AdScreen (filled unless NO_FILL names
 * the placement) and show as its plain screen.
 */
package com.facebook.ads;

import android.content.Context;

import com.elbelor.standin.AdScreen;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) { this.adListener = adListener; }
    public boolean isAdLoaded() { return loaded; }

    public void loadAd() {
        AdScreen.later(() -> {
            if (destroyed) {
                return;
            }
            loaded = !AdScreen.NO_FILL.contains(placementId);
            if (loaded) {
                adListener.onAdLoaded(this);
            } else {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    /** Shows the ad once; closing its screen calls onInterstitialDismissed. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AdScreen.show(context, InterstitialAdActivity.class, "facebook:" + placementId, () -> adListener.onInterstitialDismissed(this));
        adListener.onInterstitialDisplayed(this);
        return true;
    }

    /** Releases the ad: a load still running reports nothing, and show() refuses. */
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
