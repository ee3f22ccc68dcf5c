/*
 * Holds the ordered ads for one placement and hands them out one at a time through a cursor that
 * only moves forward. It also reports a cache lifetime across all ads, filters ads by the current
 * screen orientation, and downloads each ad's assets through AssetHelper.
 */
package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.Asset;
import com.elbelor.sdk.ad.AssetHelper;
import com.elbelor.sdk.system.ScreenInfo;

import java.util.ArrayList;

public class AdContainer {

    private final String placement;

    private final ArrayList<Ad> adList;

    /**
     * Next position popAd reads; it grows by one on every call, even past the end, so with two ads
     * the third and later pops return null.
     */
    private int currentIndex;

    public AdContainer(String placement, ArrayList<Ad> adList) {
        this.placement = placement;
        this.adList = adList;
        this.currentIndex = 0;
    }

    public String getPlacement() {
        return placement;
    }

    public Ad popAd() {
        final Ad ad = getAd(currentIndex, false);
        ++currentIndex;
        return ad;
    }

    public int size() {
        return (adList == null ? 0 : adList.size());
    }

    /**
     * With noLimit the index wraps by modulo, so index 5 over 3 ads returns the ad at 2; popAd
     * passes false, so it gets null instead.
     */
    private Ad getAd(int index, boolean noLimit) {
        if (index >= adList.size()) {
            if (noLimit) {
                return adList.get(index % adList.size());
            } else {
                return null;
            }
        }
        return adList.get(index);
    }

    public ArrayList<Ad> getAdList() {
        return adList;
    }

    /**
     * Returns the largest cache lifetime, so lifetimes 30 and 60 give 60; an empty list gives 0.
     */
    public long getLongestTimeToLive() {
        long ttl = 0;
        for (Ad ad : adList) {
            final long holdingTime = ad.getCacheTimeToLive();
            // any ad with a zero TTL makes the whole result zero
            if (holdingTime == 0L) return 0L;
            if (holdingTime > ttl) ttl = holdingTime;
        }
        return ttl;
    }

    /**
     * Landscape is tested first, so an ad is kept when it supports whichever orientation the
     * screen reports; a null list yields an empty list.
     */
    ArrayList<Ad> getFilteredAdList(Context context) {
        final boolean isLand = ScreenInfo.isScreenLandscape(context);
        final boolean isPort = ScreenInfo.isScreenPortrait(context);
        final ArrayList<Ad> filteredAdList = new ArrayList<Ad>();
        if (adList != null) {
            for (Ad ad : adList) {
                if (isLand && ad.supportLandscape) {
                    filteredAdList.add(ad);
                } else if (isPort && ad.supportPortrait) {
                    filteredAdList.add(ad);
                }
            }
        }
        return filteredAdList;
    }

    /**
     * Permanent assets are read from the first ad only, then every ad's own assets are cached and
     * that ad is marked done.
     */
    public void cacheAssets(Context context) {
        if (adList == null || adList.isEmpty()) return;

        final AssetHelper assetHelper = new AssetHelper(context);

        // permanent assets, taken from the first ad
        final ArrayList<Asset> permanentAssetList = adList.get(0).getPermanentAssetList();
        for (Asset asset : permanentAssetList) {
            assetHelper.cacheAsset(asset);
        }

        // each ad's own assets
        for (Ad ad : adList) {
            final ArrayList<Asset> assetList = ad.getAssetList();
            for (Asset asset : assetList) {
                assetHelper.cacheAsset(asset);
            }
            ad.setCachingAssetDone();
        }
    }

}
