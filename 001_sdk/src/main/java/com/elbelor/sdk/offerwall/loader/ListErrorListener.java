package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elbelor.sdk.offerwall.log.Logger;

class ListErrorListener implements Response.ErrorListener
{
    final ListLoader loader;

    ListErrorListener(ListLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // Logs the error message, then reports the localized read-error-retry text through
        // onFailure. A null message is logged as "null".
        Logger.logError("OfferwallListLoader",
                "getDataForAdFund - onErrorResponse() : " + error.getMessage());
        loader.callback.onFailure(LocalizedStrings.getLocalizedString(
                LocalizedStrings.INFO_READ_ERROR_RETRY,
                loader.session.getLanguage()));
    }
}
