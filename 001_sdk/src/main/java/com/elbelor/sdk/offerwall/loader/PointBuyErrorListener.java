/*
 * Reports any failed point-buy request through the listener's reportError as the localized
 * read-error-retry text in the user's language, whatever the VolleyError says; the error itself is
 * neither logged nor inspected.
 */
package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class PointBuyErrorListener implements Response.ErrorListener
{
    final PointBuyLoader loader;

    PointBuyErrorListener(PointBuyLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        loader.callback.reportError(LocalizedStrings.getLocalizedString(
                LocalizedStrings.INFO_READ_ERROR_RETRY,
                loader.config.getLanguage()));
    } // public void onErrorResponse(VolleyError error)
}
