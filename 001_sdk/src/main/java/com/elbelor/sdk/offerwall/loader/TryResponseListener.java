/*
 * Logs the full successful body at debug level and passes it to TryLoader.parseDetailResponse,
 * which handles parsing and reporting.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Response;
import com.elbelor.sdk.offerwall.log.Logger;

class TryResponseListener implements Response.Listener<String>
{
    final TryLoader loader;

    TryResponseListener(TryLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onResponse(String json)
    {
        Logger.logDebug("OfferwallTryLoader", "onResponse() : json=" + json);
        loader.parseDetailResponse(json);
    } // public void onResponse(String json)
}
