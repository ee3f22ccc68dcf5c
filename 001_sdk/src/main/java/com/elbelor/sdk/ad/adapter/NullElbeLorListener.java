/*
 * Listener whose every callback has an empty body, for places where an ElbeLorListener must be
 * supplied but no reaction is wanted.
 */
package com.elbelor.sdk.ad.adapter;

import com.elbelor.sdk.VPPurchase;
import com.elbelor.sdk.VPReward;
import com.elbelor.sdk.ElbeLor;

import java.util.ArrayList;

public class NullElbeLorListener implements ElbeLor.ElbeLorListener
{
    @Override
    public void onCachedInterstitial(ElbeLor vp, String placementId) {}

    @Override
    public void onFailedToCacheInterstitial(ElbeLor vp, String placementId, String errorMsg) {}

    @Override
    public void onReadyToOpenInterstitial(ElbeLor vp, String placementId) {}

    @Override
    public void onFailedToOpenInterstitial(ElbeLor vp, String placementId, String errorMsg) {}

    @Override
    public void onClosedInterstitial(ElbeLor vp, String placementId) {}

    /**
     * Callbacks that carry data, such as a URL, a purchase or a reward list, are dropped here too.
     * The host app never sees them through this listener.
     */
    @Override
    public void onRequestedOpen(ElbeLor vp, String placementId, String urlStr) {}

    @Override
    public void onRequestedPurchase(ElbeLor vp, String placementId, VPPurchase purchase) {}

    @Override
    public void onRequestedReward(ElbeLor vp, String placementId, ArrayList<VPReward> rewards) {}

    @Override
    public void onCompleteConversion(ElbeLor vp, String placementId) {}
}
