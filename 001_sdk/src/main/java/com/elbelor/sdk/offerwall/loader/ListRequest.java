/*
 * Describes the ad-list POST for Volley: a string request whose form body holds five session
 * fields, read from the owning ListLoader when Volley builds the body. A fixed retry policy
 * replaces whatever policy is set on it.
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

class ListRequest extends StringRequest
{
    final ListLoader loader;

    ListRequest(ListLoader loader, int method, String url,
            Response.Listener<String> listener,
            Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        this.loader = loader;
    }

    /**
     * Volley's Request constructor calls setRetryPolicy itself, so this policy is in effect from
     * construction. It runs before loader is assigned, so it must not use that field. Multiplier
     * 1.0 makes the single retry wait twice the first timeout.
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
        params.put("pid", loader.session.getPid());
        params.put("usid", loader.session.getUsId());
        params.put("did", loader.session.getDeviceId());
        params.put("advid", loader.session.getAdId());
        params.put("language", loader.session.getLanguage());

        return params;
    } // protected Map<String,String> getParams()
}
