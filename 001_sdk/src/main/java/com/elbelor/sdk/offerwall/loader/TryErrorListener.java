package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.internal.loader.volley.ErrorListener;
import com.elbelor.sdk.offerwall.internal.loader.volley.VolleyError2;

/**
 * Any failure of the detail request reports the localized read-error-retry text through the
 * loader's listener. The error object itself is never inspected.
 */
class TryErrorListener implements ErrorListener
{
    final TryLoader loader;

    TryErrorListener(TryLoader ttl)
    {
        this.loader = ttl;
    }

    @Override
    public void onErrorResponse(VolleyError2 error)
    {
        loader.listener.reportScreen(LocalizedStrings.getLocalizedString(
                LocalizedStrings.INFO_READ_ERROR_RETRY,
                loader.session.getLanguage2()));
    } // public void onErrorResponse(VolleyError2 error)
}
