/*
 * Drives the fallback chain for interstitials: each network adapter subclass implements
 * requesting, opening and caching, and the two static helpers move a shared PassbackController on
 * to its next PassbackItem when the current one yields nothing. An adapter that gets no fill calls
 * openInterstitialNext or cacheInterstitialNext, which pops the next item and hands the same
 * controller to that item's adapter, so the chain advances one item at a time. When the items run
 * out, the controller's backup ads are tried on a worker thread. The failure callback goes through
 * AdManager only when backups are absent or fail.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.Error.ErrorCode;
import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.util.SdkUtils;

import java.util.ArrayList;

public abstract class AdAdapter {
    /**
     * Key under which AdAdapterSelector registers and looks up this adapter; a second adapter with
     * the same name would replace the first in that map.
     */
    @NonNull
    public abstract String getName();

    /**
     * Runs off the main thread; implementations report through callback, and one may answer noAd
     * at once when it does not serve this flow.
     */
    @WorkerThread
    public abstract void requestAd(@NonNull AdRequestOptions request, PassbackItem passbackItem, AdFlowListener callback);

    public abstract void openInterstitial(Activity activity, PassbackItem currentItem, @NonNull PassbackController passbackController);
    public abstract void cacheInterstitial(Context context, PassbackItem currentItem, @NonNull PassbackController passbackController);

    public abstract boolean hasCachedInterstitial(String placement, String contentSeq);
    public abstract boolean cacheBackupAds(Context context, String placement, @NonNull PassbackController passbackController);

    public abstract PassbackItem getCachedPassbackItem(String placement, String contentSeq);
    public abstract void removeCachedInterstitial(String placement, String contentSeq);

    public static void openInterstitialNext(final Activity activity, final String placement, final PassbackController passbackController) {
        // Pops rather than peeks, so each call consumes one item of the controller.
        PassbackItem passbackItem = passbackController.popPassbackItem();
        if (passbackItem == null) {
            final ArrayList<Ad> backupAds = passbackController.getBackupAds();
            if (!backupAds.isEmpty()) {
                // Asset caching runs on a worker thread; on failure the error callback is posted
                // back to the main thread, while on success treatOpen is called from the worker
                // thread itself.
                SdkUtils.runOnWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        AdContainer adContainer = new AdContainer(placement, backupAds);
                        try {
                            adContainer.cacheAssets(activity);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            SdkUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdManager.getInstance().executeCallbackFailedToOpenInterstitial(activity,
                                            placement,
                                            ErrorCode.VPErrorTypeEmptyInterstitial);
                                }
                            });
                            return;
                        }
                        AdManager.getInstance().treatOpen(activity, adContainer);
                    }
                });
            } else {
                // No items and no backups: fails at once, on whichever thread called this method.
                AdManager.getInstance().executeCallbackFailedToOpenInterstitial(activity,
                        placement,
                        ErrorCode.VPErrorTypeEmptyInterstitial);
            }
        } else {
            // Passes the same controller on, so that adapter can call back here on its own no-fill
            // and continue the chain.
            passbackItem.getAdAdapter().openInterstitial(activity, passbackItem, passbackController);
        }
    }

    public static void cacheInterstitialNext(final Context context, final String placement, final PassbackController passbackController) {
        PassbackItem passbackItem = passbackController.popPassbackItem();
        if (passbackItem == null) {
            final ArrayList<Ad> backupAds = passbackController.getBackupAds();
            if (!backupAds.isEmpty()) {
                SdkUtils.runOnWorkerThread(new Runnable() {
                    @Override
                    public void run() {

                        // Backup ads are cached through the current session's default adapter,
                        // whatever adapter ran out of items; the boolean result is reported on the
                        // main thread.
                        AdAdapter adAdapter = AdAdapterSelector.getInstance().getDefaultAdAdapter();
                        final boolean cached = adAdapter.cacheBackupAds(context, placement, passbackController);
                        SdkUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cached) {
                                    AdManager.getInstance().executeCallbackToCachedInterstitial(placement);
                                } else {
                                    AdManager.getInstance().executeCallbackFailedToCacheInterstitial(placement,
                                            ErrorCode.VPErrorTypeEmptyInterstitial);
                                }
                            }
                        });
                    }
                });
            } else {
                AdManager.getInstance().executeCallbackFailedToCacheInterstitial(placement,
                        ErrorCode.VPErrorTypeEmptyInterstitial);
            }
        } else {
            passbackItem.getAdAdapter().cacheInterstitial(context, passbackItem, passbackController);
        }
    }

}
