/*
 * Implements every ElbeLorListener callback with an empty body, so it can fill any place that
 * needs a listener while ignoring all cache, open, close, purchase, reward and conversion events.
 */
package com.elbelor.sdk.ad.adapter;

import com.elbelor.sdk.VPPurchase;
import com.elbelor.sdk.VPReward;
import com.elbelor.sdk.ElbeLor;

import java.util.ArrayList;

class NullElbeLorListener implements ElbeLor.ElbeLorListener {
	@Override
	public void onCachedInterstitial(ElbeLor vp, String placement) {
	}

	@Override
	public void onFailedToCacheInterstitial(ElbeLor vp, String placement, String error) {
	}

	@Override
	public void onReadyToOpenInterstitial(ElbeLor vp, String placement) {
	}

	@Override
	public void onFailedToOpenInterstitial(ElbeLor vp, String placement, String error) {
	}

	@Override
	public void onClosedInterstitial(ElbeLor vp, String placement) {
	}

	@Override
	public void onRequestedOpen(ElbeLor vp, String placement, String url) {
	}

	@Override
	public void onRequestedPurchase(ElbeLor vp, String placement, VPPurchase purchase) {
	}

	@Override
	public void onRequestedReward(ElbeLor vp, String placement, ArrayList<VPReward> rewards) {
	}

	@Override
	public void onCompleteConversion(ElbeLor vp, String placement) {
	}
}
