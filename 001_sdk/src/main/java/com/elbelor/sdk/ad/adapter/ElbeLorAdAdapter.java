/*
 * Serves interstitials from the SDK's own AdManager. Open and cache pass the placement straight
 * through, and a placement counts as cached while AdManager.peekImpression returns something for
 * it.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;

import com.elbelor.sdk.AdManager;

public class ElbeLorAdAdapter extends AdAdapter
{
    @Override
    public void openInterstitial(final Activity activity, final String placementId) {
        AdManager.getInstance().openInterstitial(activity, placementId);
    }

    @Override
    public void cacheInterstitial(final Activity activity, final String placementId) {
        AdManager.getInstance().cacheInterstitial(activity, placementId);
    }

    @Override
    public boolean hasCachedInterstitial(String placementId) {
        return AdManager.getInstance().peekImpression(placementId) != null;
    }
}
