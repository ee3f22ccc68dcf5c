/*
 * Reports any failed TryLoader request through the listener's onPointError as the localized
 * read-error-retry text in the session language; the VolleyError's details are dropped.
 */
package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class TryErrorListener implements Response.ErrorListener
{
    final TryLoader loader;

    TryErrorListener(TryLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        loader.listener.onPointError(LocalizedStrings.getLocalizedString(
                LocalizedStrings.INFO_READ_ERROR_RETRY,
                loader.session.getLanguage()));
    } // public void onErrorResponse(VolleyError error)
}
