/*
 * Passes a successful point-buy response body to PointBuyLoader.parseResponse after logging the
 * whole body at debug level; all parsing and reporting happen in the loader.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Response;
import com.elbelor.sdk.offerwall.log.Logger;

class PointBuyResponseListener implements Response.Listener<String>
{
    final PointBuyLoader loader;

    PointBuyResponseListener(PointBuyLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onResponse(String json)
    {
        Logger.logDebug("OfferwallPointBuyLoader", "onResponse() : json=" + json);
        loader.parseResponse(json);
    } // public void onResponse(String json)
}
