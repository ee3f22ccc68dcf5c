/*
 * Describes the point-list POST for Volley. Its form body carries only the five user fields from
 * the loader's UserInfo2 and is built when Volley sends the request.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.images.OfferwallConfig;

import java.util.HashMap;
import java.util.Map;

class PointListRequest extends StringRequest
{
    final PointListLoader loader;

    PointListRequest(PointListLoader loader, int method, String url,
            Response.Listener<String> listener,
            Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        this.loader = loader;
    }

    /**
     * Runs from Volley's Request constructor, before loader is assigned, so the fixed policy is in
     * place before queueing. Multiplier 1.0 doubles the timeout for the single retry.
     */
    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy)
    {
        // the given policy is always replaced by a 5 s timeout with one retry
        return super.setRetryPolicy(new DefaultRetryPolicy(OfferwallConfig.TIMEOUT_MS, 1, 1.0f));
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", loader.config.getPid());
        params.put("usid", loader.config.getUsId());
        params.put("did", loader.config.getDeviceId());
        params.put("advid", loader.config.getAdId());
        params.put("language", loader.config.getLanguage());

        return params;
    } // protected Map<String,String> getParams()
}
