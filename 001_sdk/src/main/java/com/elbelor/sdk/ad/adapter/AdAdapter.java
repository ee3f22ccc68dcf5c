package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.Error.ErrorCode;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;

/**
 * Interstitial ad operations keyed by placement id. Subclasses decide where each request goes.
 * Ad networks serve a placement from a PassbackItem and, when they can't, hand over through
 * openInterstitialNext or cacheInterstitialNext so the passback chain moves on; the defaults
 * below supply nothing.
 */
public abstract class AdAdapter {
    public void openInterstitial(Activity activity, String placementId) {}
    public void cacheInterstitial(Activity activity, String placementId) {}
    public boolean hasCachedInterstitial(String placementId) { return false; }

    @NonNull
    public String getName() { return ""; }

    @WorkerThread
    public void requestAd(@NonNull AdRequestOptions request, PassbackItem passbackItem, AdFlowListener callback) { callback.noAd(); }

    public void openInterstitial(Activity activity, PassbackItem currentItem, @NonNull PassbackController passbackController) {}
    public void cacheInterstitial(Context context, PassbackItem currentItem, @NonNull PassbackController passbackController) {}

    /**
     * Both lookups are keyed by placement and content sequence. An implementation may key by
     * placement alone.
     */
    public boolean hasCachedInterstitial(String placement, String contentSeq) { return false; }
    public boolean cacheBackupAds(Context context, String placement, @NonNull PassbackController passbackController) { return false; }

    public PassbackItem getCachedPassbackItem(String placement, String contentSeq) { return null; }
    public void removeCachedInterstitial(String placement, String contentSeq) {}

    /**
     * Tries the next PassbackItem. Once the chain is empty it fails at once, on the caller's
     * thread, with VPErrorTypeEmptyInterstitial.
     */
    public static void openInterstitialNext(final Activity activity, final String placement, final PassbackController passbackController) {
        PassbackItem passbackItem = passbackController.popPassbackItem();
        if (passbackItem == null) {
            AdManager.getInstance().executeCallbackFailedToOpenInterstitial(activity, placement, ErrorCode.VPErrorTypeEmptyInterstitial);
        } else {
            passbackItem.getAdAdapter().openInterstitial(activity, passbackItem, passbackController);
        }
    }

    /**
     * Same walk as openInterstitialNext, but it only caches.
     */
    public static void cacheInterstitialNext(final Context context, final String placement, final PassbackController passbackController) {
        PassbackItem passbackItem = passbackController.popPassbackItem();
        if (passbackItem == null) {
            AdManager.getInstance().executeCallbackFailedToCacheInterstitial(placement, ErrorCode.VPErrorTypeEmptyInterstitial);
        } else {
            passbackItem.getAdAdapter().cacheInterstitial(context, passbackItem, passbackController);
        }
    }
}
