/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which can't be had here: only the
 * members the SDK calls. Ads load from com.elbelor.standin.AdScreen (filled unless NO_FILL names
 * the ad unit) and show as its plain screen.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.elbelor.standin.AdScreen;

/** A banner: a plain view. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public AdSize getAdSize() { return adSize; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest request) {
        AdScreen.later(() -> {
            if (AdScreen.NO_FILL.contains(adUnitId)) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                adListener.onAdLoaded();
            }
        });
    }

    public void pause() {}
    public void resume() {}
    public void destroy() {}
}
