/*
 * Adapter that does nothing: caching and opening are ignored, and hasCachedInterstitial always
 * reports false.
 */
package com.elbelor.sdk.ad.adapters;

import android.app.Activity;

public class NoOpAdNetwork extends AdNetwork {

    @Override public void openInterstitial(Activity activity, String source) {}
    @Override public void cacheInterstitial(Activity activity, String source) {}
    @Override public boolean hasCachedInterstitial(String source) { return false; }

}
