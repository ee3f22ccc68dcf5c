/*
 * Handles the server answer to an interstitial cache request for one placement. A readable body is
 * parsed into an Impression. If it holds passback items but no ads, caching moves on to AdAdapter
 * with a PassbackController. If it holds ads, they are prepared and stored in the AdManager under
 * the placement before the listener's onCachedInterstitial runs. Otherwise AdManager reports a
 * failure, with an error code that tells the cases apart.
 */
package com.elbelor.sdk;

import android.app.Activity;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.ad.adapter.AdAdapter;
import com.elbelor.sdk.ad.adapter.PassbackController;
import com.elbelor.sdk.network.HttpResponse;
import com.elbelor.sdk.network.RequestSource;
import com.elbelor.sdk.network.SuccessFailureListener;
import com.elbelor.sdk.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

class CacheInterstitialCallback extends SuccessFailureListener {
	private final AdManager adManager;
	private final String placement;
	private final Activity activity;
	private final ElbeLor.ElbeLorListener listener;
	private final ElbeLor potion;

	CacheInterstitialCallback(AdManager manager, String placement, Activity activity, ElbeLor.ElbeLorListener listener, ElbeLor potion) {
		this.adManager = manager;
		this.placement = placement;
		this.activity = activity;
		this.listener = listener;
		this.potion = potion;
	}

	@Override
	public void onSuccess(RequestSource requestSource, HttpResponse httpResponse) {
		// A failed body read leaves response null and is reported as an unknown error.
		String response = null;
		try {
			response = httpResponse.getBodyAsString();
		} catch (IOException e) {
		}
		if (response == null) {
			adManager.executeCallbackFailedToCacheInterstitial(placement, Error.ErrorCode.VPErrorTypeUnknown);
			return;
		}

		Impression impression = Impression.create(placement, response, AdDimension.INTERSTITIAL);
		// With no ad of its own, the answer's passback items (other ad networks) are tried in turn.
		if (impression != null && impression.getAds().size() == 0 && !impression.getPassbackItems().isEmpty()) {
			AdAdapter.cacheInterstitialNext(activity, placement, new PassbackController(impression.getPassbackItems(), new ArrayList<Ad>()));
			return;
		}
		// An answer with no ads that did not take the passback branch ends here as an empty
		// interstitial.
		if (impression == null || impression.getAds() == null || impression.getAds().size() == 0) {
			adManager.executeCallbackFailedToCacheInterstitial(placement, Error.ErrorCode.VPErrorTypeEmptyInterstitial);
			return;
		}

		impression.prepareImpressions(activity);
		adManager.putImpression(placement, impression);

		Logger.checkPoint("AdManager", "CALLBACK onCachedInterstitial(" + placement + ")");
		if (listener != null) {
			try {
				// Exceptions from the listener are swallowed so they do not escape into the HTTP
				// callback.
				listener.onCachedInterstitial(potion, placement);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onFailure(RequestSource requestSource, HttpResponse httpResponse) {
		// Any HTTP failure is reported as a server error.
		adManager.executeCallbackFailedToCacheInterstitial(placement, Error.ErrorCode.VPErrorTypeServerError);
	}
}
