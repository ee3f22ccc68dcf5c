/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), which can't be had here: only the
 * members the SDK calls. Ads load from com.elbelor.standin.AdScreen (filled unless NO_FILL names
 * the placement) and show as its plain screen.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.elbelor.standin.AdScreen;

/** A banner: a plain view. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd() {
        AdScreen.later(() -> {
            if (AdScreen.NO_FILL.contains(placementId)) {
                adListener.onError(this, AdError.NO_FILL);
            } else {
                adListener.onAdLoaded(this);
            }
        });
    }

    public void destroy() {}
}
