/*
 * Turns the /mimp answer for an ad request into prepared ads for an AdListener. The body is parsed
 * into an Impression, and its available ads are marked loaded. Assets are cached before the
 * adPrepared callback, or after it when callbackBeforeCachingAssets is set. A null body, an empty
 * ad list and an HTTP failure each go through ApiManager.notifyAdNotFound.
 */
package com.elbelor.sdk;

import android.app.Activity;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.network.HttpResponse;
import com.elbelor.sdk.network.RequestSource;
import com.elbelor.sdk.network.SuccessFailureListener;

import java.io.IOException;
import java.util.ArrayList;

class MimpCallback extends SuccessFailureListener {
	private final ApiManager apiManager;
	private final Activity activity;
	/**
	 * Package access lets AdPreparedRunnable read the listener and placement.
	 */
	final AdListener listener;
	final String placement;
	private final AdRequestOptions options;
	private final boolean callbackBeforeCachingAssets;

	MimpCallback(ApiManager manager, Activity activity, AdListener listener, String placement, AdRequestOptions options, boolean callbackBeforeCachingAssets) {
		this.apiManager = manager;
		this.activity = activity;
		this.listener = listener;
		this.placement = placement;
		this.options = options;
		this.callbackBeforeCachingAssets = callbackBeforeCachingAssets;
	}

	@Override
	public void onSuccess(RequestSource requestSource, HttpResponse httpResponse) {
		String response = null;
		try {
			response = httpResponse.getBodyAsString();
		} catch (IOException e) {
		}
		if (response == null) {
			apiManager.notifyAdNotFound(activity, listener);
			return;
		}

		Impression impression = Impression.create(placement, response, options.getDimension());
		// A null impression is treated the same as an empty ad list.
		final ArrayList<Ad> ads = impression == null ? null : impression.getAvailableAds(activity);

		if (ads == null || ads.size() == 0) {
			apiManager.notifyAdNotFound(activity, listener);
			return;
		}

		for (Ad ad : ads) {
			ad.setLoaded(true);
		}

		if (!callbackBeforeCachingAssets)
			impression.prepareImpressions(activity);

		// With no listener the ads are still marked loaded, and prepared unless
		// callbackBeforeCachingAssets is set, but no callback is made.
		if (listener != null) {
			if (ads.size() > 0) {
				// The same ads list is posted to the UI thread and then handed to prepareAdList.
				activity.runOnUiThread(new AdPreparedRunnable(this, ads));
				if (callbackBeforeCachingAssets) {
					// cache assets after calling adPrepared()
					Impression.prepareAdList(activity, ads);
				}
			} else {
				apiManager.notifyAdNotFound(activity, listener);
			}
		}
	}

	@Override
	public void onFailure(RequestSource requestSource, HttpResponse httpResponse) {
		apiManager.notifyAdNotFound(activity, listener);
	}
}
