/*
 * Hands the body of a successful list request unchanged to ListLoader.parseListResponse, after
 * logging only that a response came; no parsing or error handling happens here.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Response;
import com.elbelor.sdk.offerwall.log.Logger;

class ListResponseListener implements Response.Listener<String>
{
    final ListLoader loader;

    ListResponseListener(ListLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onResponse(String json)
    {
        Logger.logInfo("OfferwallListLoader", "getDataForAdFund - onResponse()");
        loader.parseListResponse(json);
    } // public void onResponse(String json)
}
