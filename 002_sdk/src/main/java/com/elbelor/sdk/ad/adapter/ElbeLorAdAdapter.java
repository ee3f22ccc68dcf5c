/*
 * Connects the SDK's own ad pipeline to the AdAdapter contract by forwarding interstitial open,
 * cache and request calls to AdManager and ApiManager. Alongside that it keeps its own map of
 * PassbackItem records, keyed by AdManager.getCacheKeyWithContentSeq for normal caching and by the
 * bare placement for backup ads. A normal cache fills the map only inside the completion Runnable
 * given to AdManager, then registers this adapter with AdAdapterSelector. Opening and removal
 * delete the record again, so hasCachedInterstitial and getCachedPassbackItem report what has been
 * cached but not yet consumed.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.ApiManager;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ElbeLorAdAdapter extends AdAdapter {
    public static final String PROVIDER_NAME = "vp";
    
    /**
     * Wrapped in a synchronized view because cacheBackupAds is marked as a worker-thread call and
     * writes the same map the other methods read and change.
     */
    private Map<String, PassbackItem> cachedPassbackItems = Collections.synchronizedMap(new HashMap<String, PassbackItem>());
    
    @Override
    @NonNull
    public String getName() {
        return PROVIDER_NAME;
    }
    
    public void openInterstitial(Activity activity, String placement) {
        // The PassbackItem built here gets no extras, so the contentSeq read in the overridden
        // method is whatever getExtra returns for an unset key.
        openInterstitial(activity, new PassbackItem(this, placement, AdManager.INTERSTITIAL_DIMENSION), new PassbackController());
    }
    
    public void cacheInterstitial(Context context, String placement) {
        cacheInterstitial(context, new PassbackItem(this, placement, AdManager.INTERSTITIAL_DIMENSION), new PassbackController());
    }
    
    @Override
    public void openInterstitial(Activity activity, PassbackItem currentItem, @NonNull PassbackController passbackController) {
        String contentSeq = currentItem.getExtra("contentSeq");
        String key = AdManager.getCacheKeyWithContentSeq(currentItem.getPlacement(), contentSeq);
        // The record is dropped before AdManager opens the ad, so hasCachedInterstitial turns
        // false as soon as showing begins, whatever the open then does.
        cachedPassbackItems.remove(key);
        AdManager.getInstance().openInterstitial(activity, currentItem.getPlacement(), contentSeq, passbackController);
    }
    
    @Override
    public void cacheInterstitial(final Context context, final PassbackItem currentItem, @NonNull PassbackController passbackController) {
        final String contentSeq = currentItem.getExtra("contentSeq");
        final String key = AdManager.getCacheKeyWithContentSeq(currentItem.getPlacement(), contentSeq);
        AdManager.getInstance().cacheInterstitial(context, currentItem.getPlacement(), contentSeq, passbackController, new Runnable() {
            @Override
            public void run() {
                // Runs after AdManager reports the cache finished; the longest time-to-live of
                // that container, with the current time as timestamp, is what isValidCache later
                // judges this item by.
                AdContainer adContainer = AdManager.getInstance().peekAdContainer(currentItem.getPlacement(), contentSeq);
                currentItem.setCacheTimestamp(System.currentTimeMillis());
                currentItem.setCacheTimeToLive(adContainer.getLongestTimeToLive());
                cachedPassbackItems.put(key, currentItem);
                
                // Registration comes after the put, so by the time the selector holds this adapter
                // under the key, the map already has the matching record.
                AdAdapterSelector.getInstance().pushCachedInterstitialAdapter(key, ElbeLorAdAdapter.this);
            }
        });
    }

    @Override
    public boolean hasCachedInterstitial(String placement, String contentSeq) {
        String key = AdManager.getCacheKeyWithContentSeq(placement, contentSeq);
        PassbackItem passbackItem = cachedPassbackItems.get(key);
        // An expired record stays in the map and is only reported as not cached; it is removed
        // only by an open or removeCachedInterstitial.
        return (passbackItem != null && passbackItem.isValidCache());
    }
    
    @Override
    @WorkerThread
    public boolean cacheBackupAds(Context context, String placement, @NonNull PassbackController passbackController) {
        AdContainer container = new AdContainer(placement, passbackController.getBackupAds());
        try {
            // Any failure while caching assets returns false before the map, AdManager or the
            // selector is touched, so a failed backup leaves no trace.
            container.cacheAssets(context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
        PassbackItem item = new PassbackItem(this, placement, AdManager.INTERSTITIAL_DIMENSION);
        item.setCacheTimestamp(System.currentTimeMillis());
        item.setCacheTimeToLive(container.getLongestTimeToLive());
        // Backup entries use the bare placement as map key, and AdManager gets the container with
        // a null contentSeq.
        cachedPassbackItems.put(placement, item);
        AdManager.getInstance().putAdContainer(placement, null, container);
        AdAdapterSelector.getInstance().pushCachedInterstitialAdapter(placement, this);
        return true;
    }
    
    @Override
    public PassbackItem getCachedPassbackItem(String placement, String contentSeq) {
        String key = AdManager.getCacheKeyWithContentSeq(placement, contentSeq);
        return cachedPassbackItems.get(key);
    }
    
    @Override
    public void removeCachedInterstitial(String placement, String contentSeq) {
        String key = AdManager.getCacheKeyWithContentSeq(placement, contentSeq);
        cachedPassbackItems.remove(key);
        // Removes both halves of the cache for the same placement and contentSeq: this adapter's
        // record and AdManager's container.
        AdManager.getInstance().popAdContainer(placement, contentSeq);
    }
    
    @Override
    @WorkerThread
    public void requestAd(@NonNull AdRequestOptions options, PassbackItem currentItem, @NonNull AdFlowListener listener) {
        // Forwards the options unchanged to ApiManager, which reports the outcome through the
        // listener.
        ApiManager.getInstance().requestAd(options, listener);
    }
}
