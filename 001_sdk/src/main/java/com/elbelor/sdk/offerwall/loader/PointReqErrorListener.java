package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.internal.loader.volley.ErrorListener;
import com.elbelor.sdk.offerwall.internal.loader.volley.VolleyError2;

/**
 * Any failure of the total-point request reports the localized read-error-retry text through
 * reportScreen, whatever the error is.
 */
class PointReqErrorListener implements ErrorListener
{
    final PointReqLoader loader;

    PointReqErrorListener(PointReqLoader ttl)
    {
        this.loader = ttl;
    }

    @Override
    public void onErrorResponse(VolleyError2 error)
    {
        loader.callback.reportScreen(LocalizedStrings.getLocalizedString(
                LocalizedStrings.INFO_READ_ERROR_RETRY,
                loader.config.getLanguage2()));
    } // public void onErrorResponse(VolleyError2 error)
}
