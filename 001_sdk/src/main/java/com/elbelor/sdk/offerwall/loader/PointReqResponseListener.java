/*
 * Logs the full successful point-total body at debug level and forwards it unchanged to
 * PointReqLoader.parseResponse, where all parsing and the choice of callback happen.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Response;
import com.elbelor.sdk.offerwall.log.Logger;

class PointReqResponseListener implements Response.Listener<String>
{
    final PointReqLoader loader;

    PointReqResponseListener(PointReqLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onResponse(String json)
    {
        Logger.logDebug("OfferwallPointReqLoader", "onResponse() : json=" + json);
        loader.parseResponse(json);
    } // public void onResponse(String json)
}
