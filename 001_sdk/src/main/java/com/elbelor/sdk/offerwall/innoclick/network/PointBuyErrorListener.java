package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

/**
 * Any Volley error of the point spending request, including a timeout after the retry, becomes
 * onFailedByPointBuy with the localized network message. The error detail is only logged.
 */
class PointBuyErrorListener implements ErrorListener {

    public PointBuyErrorListener(PointBuyLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("InnovaluePointBuyLoader", "onErrorResponse() : " + error.getMessage());
        loader.listener.onFailedByPointBuy(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO_RETRY,
                                            loader.user.getLocaleCode()));
    }

    final PointBuyLoader loader;
}
