/*
 * Receives failures of tracking requests and discards them, so a lost tracking post is never
 * reported to any caller.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TrackingErrorListener implements Response.ErrorListener {
	
	final TrackingLoader loader;

	TrackingErrorListener(final TrackingLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
