/*
 * Volley success listener for TryLoader: it logs the raw body, then leaves parsing and every
 * listener callback to TryLoader.parseResponse.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.Listener;

class TryResponseListener implements Listener<String> {
	final TryLoader loader;

	TryResponseListener(TryLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onResponse(String response) {

		Logger.info("InnovalueTryLoader", "onResponse() : json=" + response);

		loader.parseResponse(response);
	}
}
