/*
 * Runs one ad request as a waterfall on a worker thread. requestAd hands the first adapter a
 * shared AdFlowListener. A fill caches the ads and reports them, while no fill pulls the next
 * queued passback and asks its adapter with the same listener. Adapters can append passbacks and
 * backup ads at any point, and both lists persist in this controller. When the passbacks run out,
 * the backup ads are reported instead, or adNotFound goes to the main thread if there are none.
 */
package com.elbelor.sdk.ad;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdListener;
import com.elbelor.sdk.SafeRunnable;
import com.elbelor.sdk.ad.adapter.AdAdapter;
import com.elbelor.sdk.ad.adapter.PassbackItem;
import com.elbelor.sdk.util.SdkUtils;

import java.util.ArrayList;

public class AdFlowController {
    private AdRequestOptions options;
    private ArrayList<PassbackItem> passbacks = new ArrayList<>();
    private ArrayList<Ad> backupAds = new ArrayList<>();
    private AdFlowListener adFlowListener;

    public AdFlowController(AdRequestOptions options) {
        this.options = options;
        initListener();
    }

    @WorkerThread
    public void requestAd(AdAdapter adAdapter, PassbackItem passbackItem) {
        adAdapter.requestAd(options, passbackItem, adFlowListener);
    }

    private void initListener() {
        adFlowListener = new AdFlowListener() {
            @WorkerThread
            @Override
            public void filled(ArrayList<Ad> adList) {
                cacheAndReturnAdList(adList);
            }

            @WorkerThread
            @Override
            public void noAd() {
                tryNextPassback();
            }

            @WorkerThread
            @Override
            public void addPassbacks(ArrayList<PassbackItem> passbackItems) {
                passbacks.addAll(passbackItems);
            }

            @WorkerThread
            @Override
            public void addBackupAds(ArrayList<Ad> backupAdList) {
                backupAds.addAll(backupAdList);
            }
        };
    }

    @WorkerThread
    private void tryNextPassback() {
        // Passbacks are taken from the front, so they are tried in the order they were added.
        if (passbacks.size() > 0) {
            PassbackItem passbackItem = passbacks.remove(0);
            AdAdapter adAdapter = passbackItem.getAdAdapter();
            adAdapter.requestAd(options, passbackItem, adFlowListener);
        } else {
            handleBackupAdOrNoAd();
        }
    }

    @WorkerThread
    private void handleBackupAdOrNoAd() {
        final AdListener listener = options.getListener();
        boolean hasBackupAd = backupAds.size() > 0;
        if (hasBackupAd) {
            // Backups go through the same caching and callback path as a normal fill.
            cacheAndReturnAdList(backupAds);
        } else {
            SdkUtils.runOnMainThread(new SafeRunnable() {
                @Override
                public void runInternal() {
                    listener.adNotFound();
                }
            });
        }
    }

    @WorkerThread
    private void cacheAndReturnAdList(@NonNull final ArrayList<Ad> adList) {
        final boolean callbackBeforeCachingAssets = options.isCallbackBeforeCachingAssets();
        final AdListener listener = options.getListener();
        final String placement = options.getPlacement();

        for (final Ad ad : adList) {
            ad.setValidChecked(true);
        }

        // The option decides the order: by default, cacheAssets is called on this worker thread
        // before adPrepared is posted; with callbackBeforeCachingAssets set, the callback is
        // posted first and caching follows.
        if (!callbackBeforeCachingAssets) {
            Impression.cacheAssets(options.getContext(), adList);
        }

        // adPrepared runs on the main thread, wrapped in a SafeRunnable just like adNotFound.
        SdkUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public void runInternal() {
                listener.adPrepared(new AdContainer(placement, adList));
            }
        });

        if (callbackBeforeCachingAssets) {
            Impression.cacheAssets(options.getContext(), adList);
        }
    }
}
