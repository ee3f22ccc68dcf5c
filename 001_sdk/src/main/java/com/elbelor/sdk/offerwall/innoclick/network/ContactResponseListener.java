/*
 * Receives a successful inquiry response, logs the raw body at debug level and passes it to
 * ContactLoader.parseResponse, which picks the listener callback.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.Listener;

class ContactResponseListener implements Listener<String> {
    public ContactResponseListener(ContactLoader loader)
    {
        this.loader = loader;
    }

    public void onResponse(String response) {
		Logger.debug("InnovalueReqContact", "onResponse() : json=" + response);

        loader.parseResponse(response);
	}

	final ContactLoader loader;
}
