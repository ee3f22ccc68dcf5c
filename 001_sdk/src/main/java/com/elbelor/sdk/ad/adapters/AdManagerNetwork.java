/*
 * Adapts the SDK's AdManager singleton to the AdNetwork contract: each call is forwarded to
 * AdManager.getInstance() with the same activity and source. An interstitial counts as cached when
 * AdManager returns an impression from peekImpression for that source.
 */
package com.elbelor.sdk.ad.adapters;

import android.app.Activity;

import com.elbelor.sdk.AdManager;

public class AdManagerNetwork extends AdNetwork {

    @Override
    public void openInterstitial(Activity activity, String source) {
        AdManager.getInstance().openInterstitial(activity, source);
    }

    @Override
    public void cacheInterstitial(Activity activity, String source) {
        AdManager.getInstance().cacheInterstitial(activity, source);
    }

    @Override
    public boolean hasCachedInterstitial(String source) {
        return AdManager.getInstance().peekImpression(source) != null;
    }

}
