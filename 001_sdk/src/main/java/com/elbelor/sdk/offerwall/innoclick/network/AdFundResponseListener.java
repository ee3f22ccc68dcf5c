/*
 * Receives a successful ad-fund response, logs only that it arrived (not the body) and passes the
 * raw body to the loader's parseResponse.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.Listener;

class AdFundResponseListener implements Listener<String> {
    public AdFundResponseListener(AdLoader loader)
    {
        this.loader = loader;
    }

    public void onResponse(String response) {
        Logger.info("InnovalueListLoader", "getDataForAdFund - onResponse()");
        loader.parseResponse(response);
    }

    final AdLoader loader;
}
