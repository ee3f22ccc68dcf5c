/*
 * Forwards a successful Volley reply to its ContactRequestLoader by logging the body and then
 * calling parseResponse. onResponse casts to String, so pairing it with a request that delivers
 * another type throws ClassCastException.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.Listener;

class ContactRequestResponseListener implements Listener {
    final ContactRequestLoader owner;

    ContactRequestResponseListener(ContactRequestLoader loader) {
        owner = loader;
    }

    public void handleResponse(String res) {
        Logger.info("InnovalueReqLoader", "onResponse() : json=" + res);
        owner.parseResponse(res);
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }
}
