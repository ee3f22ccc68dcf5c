package com.elbelor.sdk.ad.adapter;

import android.app.Activity;

/**
 * Interstitial ad operations keyed by placement id. Subclasses decide where each request goes.
 */
public abstract class AdAdapter {
    public abstract void openInterstitial(Activity activity, String placementId);
    public abstract void cacheInterstitial(Activity activity, String placementId);
    public abstract boolean hasCachedInterstitial(String placementId);
}
