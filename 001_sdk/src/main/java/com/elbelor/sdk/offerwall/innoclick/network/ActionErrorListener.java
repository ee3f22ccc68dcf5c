/*
 * Volley error listener for action posts; its body is empty, so a failed post produces no callback
 * and no log.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class ActionErrorListener implements ErrorListener {
	final InnovalueActionRequest loader;

	ActionErrorListener(InnovalueActionRequest loader) {
		this.loader = loader;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
