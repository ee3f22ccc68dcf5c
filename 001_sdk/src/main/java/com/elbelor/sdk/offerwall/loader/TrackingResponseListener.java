/*
 * Logs that a tracking reply arrived, without its body, and passes the body to parseCpaResponse on
 * the loader.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Response;
import com.elbelor.sdk.offerwall.log.Logger;

class TrackingResponseListener implements Response.Listener<String> {
	
	final TrackingLoader loader;
	
	TrackingResponseListener(final TrackingLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void onResponse(String json) {
		
		Logger.logInfo("OfferwallTrackingLoader", "cpaPost - onResponse()");
		
		loader.parseCpaResponse(json);
	}
}
