package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.internal.loader.network.ErrorListener;
import com.elbelor.sdk.offerwall.internal.loader.network.VolleyError2;

class TrackingErrorListener implements ErrorListener {
	
	final TrackingLoader loader;

	TrackingErrorListener(final TrackingLoader loader) {
		this.loader = loader;
	}
	
	/**
	 * Tracking has no callback, so network errors end here.
	 */
	@Override
	public void onErrorResponse(VolleyError2 error) {

	}
}
