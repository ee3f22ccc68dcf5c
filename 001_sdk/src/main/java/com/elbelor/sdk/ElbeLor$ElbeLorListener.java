package com.elbelor.sdk;

import java.util.ArrayList;

/**
 * Held weakly when it is an Activity, so getListener may return null after that Activity is
 * collected.
 */
public interface ElbeLor$ElbeLorListener {

	public void onRequestedReward(ElbeLor ElbeLor, String featureName,
			ArrayList rewards);

	public void onRequestedOpen(ElbeLor ElbeLor, String featureName,
			String appId);

	public void onRequestedPurchase(ElbeLor ElbeLor,
			String featureName, VPPurchase purchaseInfo);

	@Deprecated
	public void onCompleteConversion(ElbeLor ElbeLor, String featureName);

	// cache op.
	public void onCachedInterstitial(ElbeLor ElbeLor, String featureName);

	public void onFailedToCacheInterstitial(ElbeLor ElbeLor,
			String featureName, String reason);

	// open op.
	public void onReadyToOpenInterstitial(ElbeLor ElbeLor,
			String featureName);

	public void onFailedToOpenInterstitial(ElbeLor ElbeLor,
			String featureName, String reason);

	void onClosedInterstitial(ElbeLor ElbeLor, String placement);

}
