/*
 * Receives a successful purchase response, logs the raw body at debug level and passes it to
 * PointBuyLoader.parseResponse for interpretation.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.Listener;

class PointBuyResponseListener implements Listener<String> {
    public PointBuyResponseListener(PointBuyLoader loader)
    {
        this.loader = loader;
    }

    public void onResponse(String response) {
		Logger.debug("InnovaluePointBuyLoader", "onResponse() : json=" + response);

        loader.parseResponse(response);
	}

	final PointBuyLoader loader;
}
