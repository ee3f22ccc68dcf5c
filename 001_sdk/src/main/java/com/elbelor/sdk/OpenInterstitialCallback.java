/*
 * Handles the server's check before an interstitial is opened. Only a body equal to "true",
 * ignoring case, lets the open go ahead: the ad is marked loaded, the impression is reordered by
 * the AdManager's target campaign, and AdManager.treatOpen gets the available ads. Any other body,
 * an unreadable one or an HTTP failure reports a failed open with its own error code. The open
 * itself and the HTTP-failure report are both skipped for a request made before a cancel, or
 * within CANCEL_TIME_ALLOWED_ERROR after it.
 */
package com.elbelor.sdk;

import android.app.Activity;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.network.HttpResponse;
import com.elbelor.sdk.network.RequestSource;
import com.elbelor.sdk.network.SuccessFailureListener;
import com.elbelor.sdk.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

class OpenInterstitialCallback extends SuccessFailureListener {
	private final AdManager adManager;
	private final Activity activity;
	private final String placement;
	private final Ad ad;
	private final Impression impression;
	private final long requestTime;
	private final ArrayList ads;

	OpenInterstitialCallback(AdManager manager, Activity activity, String placement, Ad ad, Impression impression, long requestTime, ArrayList availableAds) {
		this.adManager = manager;
		this.activity = activity;
		this.placement = placement;
		this.ad = ad;
		this.impression = impression;
		this.requestTime = requestTime;
		this.ads = availableAds;
	}

	@Override
	public void onComplete(RequestSource requestSource, HttpResponse httpResponse) {
		super.onComplete(requestSource, httpResponse);
	}

	@Override
	public void onSuccess(RequestSource requestSource, HttpResponse httpResponse) {
		String response = null;
		try {
			response = httpResponse.getBodyAsString();
		} catch (IOException e) {
		}
		// A null body counts as unknown, and any text other than "true" counts as an expired
		// interstitial; neither passes the cancel check.
		if (response == null) {
			adManager.executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeUnknown);
			return;
		} else if (!"true".equalsIgnoreCase(response)) {
			adManager.executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeExpiredInterstitial);
			return;
		}
		ad.setLoaded(true);
		impression.prioritizeAdByCampaign(adManager.targetCampaignId);

		// Subtracting the margin also drops requests made shortly after a cancel: with a cancel at
		// 10000 and a margin of 500, a request at 10400 gives 9900 <= 10000 and is ignored, while
		// one at 10600 goes on.
		if (requestTime - AdManager.CANCEL_TIME_ALLOWED_ERROR <= AdManager.cancelRequestedTimestamp) {
			Logger.debug("AdManager", "onSuccess] This request was made at " + requestTime + " but, cancelAllInterstitials() was called at " + AdManager.cancelRequestedTimestamp + ". so ignoring this request.");
		} else {
			adManager.treatOpen(activity, placement, ads);
		}
	}

	@Override
	public void onFailure(RequestSource requestSource, HttpResponse httpResponse) {
		if (requestTime - AdManager.CANCEL_TIME_ALLOWED_ERROR <= AdManager.cancelRequestedTimestamp) {
			Logger.debug("AdManager", "onFail] This request was made at " + requestTime + " but, cancelAllInterstitials() was called at " + AdManager.cancelRequestedTimestamp + ". so ignoring this request.");
		} else {
			adManager.executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeServerError);
		}
	}
}
