package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

/**
 * Any Volley error of the total point request, including a timeout after the retry, becomes
 * onFailedCheckForPoint with the localized network message. The error detail is only logged.
 */
class PointReqErrorListener implements ErrorListener {

    public PointReqErrorListener(PointReqLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("InnovaluePointReqLoader", "onErrorResponse() : " + error.getMessage());
        loader.listener.onFailedCheckForPoint(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO_RETRY,
                                            loader.user.getLocaleCode()));
    }

    final PointReqLoader loader;
}
