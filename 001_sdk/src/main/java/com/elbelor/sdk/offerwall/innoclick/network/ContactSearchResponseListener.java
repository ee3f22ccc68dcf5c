/*
 * Forwards a successful Volley reply to its ContactSearchLoader by logging the body and then
 * calling parseResponse. onResponse casts to String, so a request delivering another type throws
 * ClassCastException.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.Listener;

class ContactSearchResponseListener implements Listener {
    final ContactSearchLoader owner;

    ContactSearchResponseListener(ContactSearchLoader loader) {
        owner = loader;
    }

    public void handleResponse(String res) {
        Logger.info("InnovalueReqContactList", "onResponse() : json=" + res);
        owner.parseResponse(res);
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }
}
