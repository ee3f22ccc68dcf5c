/*
 * Receives a successful total-point response, logs the raw body at debug level and passes it to
 * PointReqLoader.parseResponse for interpretation.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.Listener;

class PointReqResponseListener implements Listener<String> {
    public PointReqResponseListener(PointReqLoader loader)
    {
        this.loader = loader;
    }

    public void onResponse(String response) {
		Logger.debug("InnovaluePointReqLoader", "onResponse() : json=" + response);

        loader.parseResponse(response);
	}

	final PointReqLoader loader;
}
