/*
 * Sends the SDK's HTTP calls for ads and push tokens to the base URLs held in an SdkConfig. A
 * single instance is created by init and read back through getInstance, so init must come before
 * any use. requestAds turns request options into a parameter map, issues a GET to the imp URL's
 * /mimp path and gives the answer to a MimpCallback, which falls back on notifyAdNotFound when
 * nothing usable arrives. Push token registration and removal post a parameter map to the event
 * URL's /regpush path.
 */
package com.elbelor.sdk;

import android.app.Activity;

import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.model.AdRequestModel;
import com.elbelor.sdk.network.AsyncHttpClient;
import com.elbelor.sdk.network.HttpClient;
import com.elbelor.sdk.network.ResponseListener;
import com.elbelor.sdk.system.DeviceInfo;

import java.util.HashMap;

public class ApiManager {
	protected static final String TAG = "ApiManager";
	private final SdkConfig config;

	protected ApiManager(SdkConfig config) {
		this.config = config;
	}

	/**
	 * Null until init is called, and each later init replaces it with a new instance and config.
	 */
	private static ApiManager instance = null;

	public static void init(SdkConfig config) {
		instance = new ApiManager(config);
	}

	public static ApiManager getInstance() {
		return instance;
	}

	public void validateLiveAdList(Activity activity, final String clientId, ResponseListener listener) {
		String url = config.getApiImpUrl() + "/aim-api/liveAdList/validate/" + clientId;
		HttpClient.get(url, null, null, listener);
	}

	public void validateLiveAdListAsync(Activity activity, final String clientId, ResponseListener listener) {
		String url = config.getApiImpUrl() + "/aim-api/liveAdList/validate/" + clientId;
		AsyncHttpClient.get(url, null, null, listener);
	}

	/**
	 * Asks for one 320x480 ad and hands the raw response to the caller's listener, whereas
	 * requestAds parses it through MimpCallback.
	 */
	public void requestMimp(Activity activity, String placement, ResponseListener listener) {
		AdRequestModel adRequestModel = new AdRequestModel(activity, placement, AdDimension._320x480, 1);
		HashMap requestParams = adRequestModel.toStringMap(ElbeLorCore.getUserInfo());

		String url = config.getApiImpUrl() + "/mimp";
		HttpClient.get(url, requestParams, null, listener);
	}

	/**
	 * Running the listener through runOnUiThread puts the callback on the activity's UI thread, so
	 * the activity must not be null.
	 */
	void notifyAdNotFound(Activity activity, AdListener listener) {
		activity.runOnUiThread(new AdNotFoundRunnable(this, listener));
	}

	public void requestAds(AdRequestOptions adRequestOptions) {
		// The context is cast to Activity before the try, so a non-Activity context throws to the
		// caller instead of reaching notifyAdNotFound.
		final Activity activity = (Activity) adRequestOptions.getContext();
		final AdListener listener = adRequestOptions.getListener();
		final String placement = adRequestOptions.getPlacement();
		final AdDimension dimension = adRequestOptions.getDimension();
		final int numberToRequest = adRequestOptions.getNumberToRequest();
		final boolean callbackBeforeCachingAssets = adRequestOptions.isCallbackBeforeCachingAssets();

		AdRequestModel adRequestModel = new AdRequestModel(activity, placement, dimension, numberToRequest);
		HashMap adRequestParamMap = adRequestModel.toStringMap(ElbeLorCore.getUserInfo());

		// Only exceptions raised while sending land here; they notify the listener of no ad and go
		// to ErrorReporter.
		try {
			HttpClient.get(config.getApiImpUrl() + "/mimp", adRequestParamMap, null,
					new MimpCallback(this, activity, listener, placement, adRequestOptions, callbackBeforeCachingAssets));
		} catch (Exception e) {
			notifyAdNotFound(activity, listener);
			ErrorReporter.report(e);
		}
	}

	public void registerPushToken(String clientId, String pushToken) {
		HashMap map = new HashMap();

		map.put("token", pushToken);
		map.put("deviceId", DeviceIdManager.getInstance().getDeviceIdFromAid());
		map.put("deviceOs", DeviceInfo.getInstance().getOs());
		map.put("clientId", clientId);

		if (ElbeLorCore.isTest()) {
			map.put("test", "Y");
		}

		String url = config.getApiEventUrl() + "/regpush";
		HttpClient.post(url, map, null);
	}


	public void unregisterPushToken(String clientId) {
		HashMap map = new HashMap();

		// Removal posts the same fields as registerPushToken with an empty token.
		map.put("token", "");
		map.put("deviceId", DeviceIdManager.getInstance().getDeviceIdFromAid());
		map.put("deviceOs", DeviceInfo.getInstance().getOs());
		map.put("clientId", clientId);

		if (ElbeLorCore.isTest()) {
			map.put("test", "Y");
		}

		String url = config.getApiEventUrl() + "/regpush";
		HttpClient.post(url, map, null);
	}
}
