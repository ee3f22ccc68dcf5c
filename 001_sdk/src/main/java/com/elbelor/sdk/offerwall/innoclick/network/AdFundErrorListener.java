package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.network.volley.Response.ErrorListener;
import com.elbelor.sdk.offerwall.innoclick.network.volley.VolleyError;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

/**
 * Any Volley error, including a timeout after the retry, becomes onLoadFailed with the localized
 * network message. The error detail is only logged.
 */
class AdFundErrorListener implements ErrorListener {

    public AdFundErrorListener(AdLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("InnovalueListLoader", "getDataForAdFund - onErrorResponse() : " + error.getMessage());
        loader.listener.onLoadFailed(LocalizedText.localize(LocalizedText.NETWORK_ERROR_MESSAGE,
                                            loader.user.getLocaleCode()));
    }

    final AdLoader loader;
}
