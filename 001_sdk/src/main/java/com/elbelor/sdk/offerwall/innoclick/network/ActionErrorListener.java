package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.network.volley.Response.ErrorListener;
import com.elbelor.sdk.offerwall.innoclick.network.volley.VolleyError;

/**
 * Error side of an action post, bound to the request that sent it.
 */
class ActionErrorListener implements ErrorListener {
	final InnovalueActionRequest loader;

	ActionErrorListener(InnovalueActionRequest loader) {
		this.loader = loader;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
