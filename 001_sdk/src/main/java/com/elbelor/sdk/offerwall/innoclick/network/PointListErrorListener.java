package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

/**
 * Any Volley error of the point history request, including a timeout after the retry, becomes
 * onItemListFailed with the localized network message. The error detail is only logged.
 */
class PointListErrorListener implements ErrorListener {

    public PointListErrorListener(PointListLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("InnovaluePointListLoader", "onErrorResponse() : " + error.getMessage());
        loader.listener.onItemListFailed(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO_RETRY,
                                            loader.user.getLocaleCode()));
    }

    final PointListLoader loader;
}
