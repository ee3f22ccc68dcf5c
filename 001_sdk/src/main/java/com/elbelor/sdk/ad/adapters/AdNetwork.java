/*
 * Contract every ad adapter fulfils: cache an interstitial for a source, ask whether one is
 * cached, and open it.
 */
package com.elbelor.sdk.ad.adapters;

import android.app.Activity;

public abstract class AdNetwork {

    public abstract void openInterstitial(Activity activity, String source);

    public abstract void cacheInterstitial(Activity activity, String source);

    public abstract boolean hasCachedInterstitial(String source);
 
}
