/*
 * Opens an interstitial for a placement through the adapter chosen by AdNetworkSelector, after two
 * gates. A repeat request made within JsBridge.requestIntervalMillis of the last time recorded for
 * the placement is dropped and reported to the ElbeLor listener with the not-found reason. A
 * missing client id or secret key stops the task with a warning.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.elbelor.sdk.ad.adapters.AdNetworkSelector;
import com.elbelor.sdk.util.Logger;

class OpenInterstitialTask extends VPAdViewMraidListener {
	private final JsBridge bridge;
	private final String placement;
	private final Activity activity;

	OpenInterstitialTask(JsBridge core, String placementId, Activity activity) {
		bridge = core;
		placement = placementId;
		this.activity = activity;
	}

	public void execute() {
		long currentTime = System.currentTimeMillis();
		// With a last request at 1000 and an interval of 3000, any call before 4000 is dropped;
		// this task only reads lastRequestTimes and does not record the current time.
		if (JsBridge.lastRequestTimes.containsKey(placement) && JsBridge.lastRequestTimes.get(placement) + JsBridge.requestIntervalMillis > currentTime) {
			Logger.checkPoint("ElbeLorCore", "openInterstitial(" + placement + ") is canceled because it's requested again in " + JsBridge.requestIntervalMillis + " millis.");

			ElbeLorEventListener listener = ElbeLor.getInstance().getListener();
			if (listener != null) {
				listener.notifyOfferwallEventWithParam(ElbeLor.getInstance(), placement, ReferrerCompleteTask.adNotFoundReason.getReason());
			}

			return;
		}
		Logger.checkPoint("ElbeLorCore", "openInterstitial(" + placement + ")");

		if (TextUtils.isEmpty(JsBridge.clientId) || TextUtils.isEmpty(JsBridge.secretKey)) {
			Logger.warn("ElbeLorCore", "Please set up your ClientID");
			return;
		}

		AdNetworkSelector.getInstance().selectAdapter().openInterstitial(activity, placement);
	}
}
