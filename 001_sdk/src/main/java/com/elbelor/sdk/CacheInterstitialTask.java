/*
 * Starts caching an interstitial for a placement through the adapter picked by AdNetworkSelector.
 * This happens only once ElbeLorCore holds both a client id and a secret key; TextUtils.isEmpty
 * treats null and "" alike, and either one logs a warning and stops the task.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.elbelor.sdk.ad.adapters.AdNetworkSelector;
import com.elbelor.sdk.util.Logger;

class CacheInterstitialTask extends VPAdViewMraidListener {
	private final ElbeLorCore bridge;
	private final String placement;
	private final Activity activity;

	CacheInterstitialTask(ElbeLorCore core, String placementId, Activity activity) {
		super(null);
		bridge = core;
		placement = placementId;
		this.activity = activity;
	}

	public void execute() {
		Logger.checkPoint("ElbeLorCore", "cacheInterstitial(" + placement + ")");

		if (TextUtils.isEmpty(ElbeLorCore.clientId) || TextUtils.isEmpty(ElbeLorCore.secretKey)) {
			Logger.warn("ElbeLorCore", "Please set up your ClientID");
			return;
		}

		AdNetworkSelector.getInstance().selectAdapter().cacheInterstitial(activity, placement);
	}
}
