/*
 * Reports any failed point-total request as the localized read-error-retry text through
 * reportScreen. PointReqLoader uses the same method for server-side and parse errors, and the
 * VolleyError is not inspected.
 */
package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class PointReqErrorListener implements Response.ErrorListener
{
    final PointReqLoader loader;

    PointReqErrorListener(PointReqLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        loader.callback.reportScreen(LocalizedStrings.getLocalizedString(
                LocalizedStrings.INFO_READ_ERROR_RETRY,
                loader.config.getLanguage()));
    } // public void onErrorResponse(VolleyError error)
}
