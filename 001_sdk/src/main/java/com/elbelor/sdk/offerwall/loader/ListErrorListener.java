package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.internal.loader.volley.ErrorListener;
import com.elbelor.sdk.offerwall.internal.loader.volley.VolleyError2;
import com.elbelor.sdk.offerwall.log.Logger;

class ListErrorListener implements ErrorListener
{
    final ListLoader loader;

    ListErrorListener(ListLoader ttl)
    {
        this.loader = ttl;
    }

    @Override
    public void onErrorResponse(VolleyError2 error)
    {
        // Logs the error message, then reports the localized read-error-retry text through
        // onPointListError. A null message is logged as "null".
        Logger.logError("OfferwallListLoader",
                "getDataForAdFund - onErrorResponse() : " + error.getMessage());
        loader.callback.onPointListError(LocalizedStrings.getLocalizedString(
                LocalizedStrings.INFO_READ_ERROR_RETRY,
                loader.session.getLanguage2()));
    }
}
