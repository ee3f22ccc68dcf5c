/*
 * Adapter that does nothing: open and cache calls are dropped, and hasCachedInterstitial always
 * answers false.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;

public class NullAdAdapter extends AdAdapter {
    @Override
    public void openInterstitial(Activity activity, String placementId) {}

    @Override
    public void cacheInterstitial(Activity activity, String placementId) {}

    @Override
    public boolean hasCachedInterstitial(String placementId) {
        return false;
    }
}
