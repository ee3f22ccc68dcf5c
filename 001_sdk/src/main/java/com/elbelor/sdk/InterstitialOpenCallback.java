/*
 * Turns the server answer to an interstitial open request into an Impression, falls back to
 * passback networks when it has no own ad, and otherwise marks the ads loaded, orders them by the
 * manager's target campaign and hands them to AdManager.treatOpen. Failures report through
 * executeCallbackFailedToOpenInterstitial with an error code, and requests made before a
 * cancelAllInterstitials call are dropped.
 */
package com.elbelor.sdk;

import android.app.Activity;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.ad.adapter.AdAdapter;
import com.elbelor.sdk.ad.adapter.PassbackController;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.network.HttpResponse;
import com.elbelor.sdk.network.RequestSource;
import com.elbelor.sdk.network.SuccessFailureListener;

import java.io.IOException;
import java.util.ArrayList;

class InterstitialOpenCallback extends SuccessFailureListener {

	final AdManager manager;
	final Activity activity;
	final String placement;
	/**
	 * Time the request was issued, compared against AdManager.cancelRequestedTimestamp to drop
	 * cancelled requests.
	 */
	final long requestTime; 
	
	InterstitialOpenCallback(AdManager manager, Activity activity, String placement, long requestTime) {
		this.manager = manager;
		this.activity = activity;
		this.placement = placement;
		this.requestTime = requestTime;
	}
	
	@Override
	public void onComplete(RequestSource source, HttpResponse resp) {
		super.onComplete(source, resp);
	}

	@Override
	public void onSuccess(RequestSource req, HttpResponse resp) {
		String impressionResult = null;
		try {
			impressionResult = resp.getBodyAsString();
		} catch (IOException e1) {
		}

		// An unreadable or absent body is reported as an unknown error.
		if (impressionResult == null) {
			manager.executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeUnknown);
			return;
		}

		Impression impression = Impression.create(placement, impressionResult, AdDimension.INTERSTITIAL);
		ArrayList<Ad> ads = impression == null ? null : impression.getAvailableAds(activity);
		// With no ad of its own, the answer's passback items (other ad networks) are tried in turn.
		if (ads != null && ads.size() == 0 && !impression.getPassbackItems().isEmpty()) {
			AdAdapter.openInterstitialNext(activity, placement, new PassbackController(impression.getPassbackItems(), new ArrayList<Ad>()));
			return;
		}
		// This also covers an unparseable answer, where impression and ads are both null.
		if (ads == null || ads.size() == 0) {
			manager.executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeEmptyInterstitial);
			return;
		}


		for (Ad ad : ads) {
			ad.setLoaded(true);
		}
		impression.prioritizeAdByCampaign(manager.targetCampaignId);
		impression.prepareImpressions(activity);

		// A request counts as cancelled if it was made no later than CANCEL_TIME_ALLOWED_ERROR
		// after the cancel: with a cancel at time T, a request at T plus the allowance is dropped
		// and one a unit later proceeds. Only this success path and onFailure check it; the
		// earlier failure branches still report.
		if (requestTime - AdManager.CANCEL_TIME_ALLOWED_ERROR <= AdManager.cancelRequestedTimestamp) {
			Logger.debug("AdManager", "onSuccess] This request was made at " + requestTime + " but, cancelAllInterstitials() was called at " + AdManager.cancelRequestedTimestamp + ". so ignoring this request.");
			return;
		}

		manager.treatOpen(activity, placement, ads);
	}

	@Override
	public void onFailure(RequestSource req, HttpResponse resp) {
		if (requestTime - AdManager.CANCEL_TIME_ALLOWED_ERROR <= AdManager.cancelRequestedTimestamp) {
			Logger.debug("AdManager", "onFail] This request was made at " + requestTime + " but, cancelAllInterstitials() was called at " + AdManager.cancelRequestedTimestamp + ". so ignoring this request.");
			return;
		}


		manager.executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeServerError);
	}
}
