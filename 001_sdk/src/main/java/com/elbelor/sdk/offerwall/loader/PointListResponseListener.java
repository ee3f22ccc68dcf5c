/*
 * Logs the whole successful point-list body at debug level and passes it unchanged to
 * PointListLoader.parseResponse, which does all parsing and error reporting.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Response;
import com.elbelor.sdk.offerwall.log.Logger;

class PointListResponseListener implements Response.Listener<String>
{
    final PointListLoader loader;

    PointListResponseListener(PointListLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onResponse(String json)
    {
        Logger.logDebug("OfferwallPointListLoader", "onResponse() : json=" + json);
        loader.parseResponse(json);
    } // public void onResponse(String json)
}
