package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.internal.loader.volley.ErrorListener;
import com.elbelor.sdk.offerwall.internal.loader.volley.VolleyError2;

/**
 * Any failure of the point-list request reports the localized read-error-retry text through
 * onPointListError, whatever the error is.
 */
class PointListErrorListener implements ErrorListener
{
    final PointListLoader loader;

    PointListErrorListener(PointListLoader ttl)
    {
        this.loader = ttl;
    }

    @Override
    public void onErrorResponse(VolleyError2 error)
    {
        loader.callback.onPointListError(LocalizedStrings.getLocalizedString(
                LocalizedStrings.INFO_READ_ERROR_RETRY,
                loader.config.getLanguage2()));
    } // public void onErrorResponse(VolleyError2 error)
}
