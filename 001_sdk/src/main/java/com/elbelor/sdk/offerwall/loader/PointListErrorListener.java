/*
 * Reports any failed point-list request through onPointListError as the localized read-error-retry
 * text in the session language. The VolleyError is ignored, so timeouts and server errors look the
 * same to the listener.
 */
package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class PointListErrorListener implements Response.ErrorListener
{
    final PointListLoader loader;

    PointListErrorListener(PointListLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        loader.callback.onPointListError(LocalizedStrings.getLocalizedString(
                LocalizedStrings.INFO_READ_ERROR_RETRY,
                loader.config.getLanguage()));
    } // public void onErrorResponse(VolleyError error)
}
