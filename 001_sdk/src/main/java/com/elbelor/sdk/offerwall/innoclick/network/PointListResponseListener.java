/*
 * Receives a successful item-list response, logs the raw body at debug level and passes it to
 * PointListLoader.parseResponse, which builds the list.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.Listener;

class PointListResponseListener implements Listener<String> {
    public PointListResponseListener(PointListLoader loader)
    {
        this.loader = loader;
    }

    public void onResponse(String response) {
		Logger.debug("InnovaluePointListLoader", "onResponse() : json=" + response);

        loader.parseResponse(response);
	}

	final PointListLoader loader;
}
