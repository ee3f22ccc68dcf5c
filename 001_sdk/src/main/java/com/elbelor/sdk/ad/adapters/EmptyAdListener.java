/*
 * Listener whose nine callbacks all do nothing and ignore their arguments, so callers can subclass
 * it and override only the interstitial, request or conversion events they need.
 */
package com.elbelor.sdk.ad.adapters;

import com.elbelor.sdk.VPPurchase;
import com.elbelor.sdk.VPReward;
import com.elbelor.sdk.ElbeLor;

import java.util.ArrayList;

public class EmptyAdListener implements ElbeLor.ElbeLorListener {

    @Override public void onCachedInterstitial(ElbeLor vp, String source) {}
    @Override public void onFailedToCacheInterstitial(ElbeLor vp, String source, String msg) {}
    @Override public void onReadyToOpenInterstitial(ElbeLor vp, String source) {}
    @Override public void onFailedToOpenInterstitial(ElbeLor vp, String source, String msg) {}
    @Override public void onClosedInterstitial(ElbeLor vp, String source) {}
    @Override public void onRequestedOpen(ElbeLor vp, String source, String url) {}
    @Override public void onRequestedPurchase(ElbeLor vp, String source, VPPurchase purchase) {}
    @Override public void onRequestedReward(ElbeLor vp, String source, ArrayList<VPReward> rewards) {}
    @Override public void onCompleteConversion(ElbeLor vp, String source) {}

}
