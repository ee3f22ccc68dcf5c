package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.internal.loader.volley.ErrorListener;
import com.elbelor.sdk.offerwall.internal.loader.volley.VolleyError2;

/**
 * Network or server failures of the purchase map to the localized read-error-retry text via
 * reportError.
 */
class PointBuyErrorListener implements ErrorListener
{
    final PointBuyLoader loader;

    PointBuyErrorListener(PointBuyLoader ttl)
    {
        this.loader = ttl;
    }

    @Override
    public void onErrorResponse(VolleyError2 error)
    {
        loader.callback.reportError(LocalizedStrings.getLocalizedString(
                LocalizedStrings.INFO_READ_ERROR_RETRY,
                loader.config.getLanguage2()));
    } // public void onErrorResponse(VolleyError2 error)
}
