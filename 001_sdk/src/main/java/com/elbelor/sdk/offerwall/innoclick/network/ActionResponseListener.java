/*
 * Success listener for an action post: it logs, then passes the raw response text to
 * InnovalueActionRequest.parseResponse.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.Listener;

class ActionResponseListener implements Listener<String> {
	final InnovalueActionRequest loader;

	ActionResponseListener(InnovalueActionRequest loader) {
		this.loader = loader;
	}

	@Override
	public void onResponse(String response) {
		Logger.warn("InnovalueTrackingLoader", "cpaPost - onResponse()");
		loader.parseResponse(response);
	}
}
