/*
 * Builds the form-encoded POST for the total-point query. The body holds the user's pid, usid,
 * did, advid and language from loader.user, and a fixed retry policy applies to every attempt.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;

import java.util.HashMap;
import java.util.Map;

class PointReqRequest extends StringRequest {
    public PointReqRequest(final PointReqLoader loader, int method, String url, Listener<String> listener,
                           ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.loader = loader;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Overrides any requested policy, including Volley's constructor default. It allows one
        // retry, so at most two attempts, and the 1.0 multiplier makes the second timeout twice
        // TIMEOUT_MS.
        retryPolicy = new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, 1, 1.0f);

        return super.setRetryPolicy(retryPolicy);
    }

    @Override
    protected Map getParams() {
        Map params = new HashMap();
        params.put("pid", loader.user.getPid());
        params.put("usid", loader.user.getUserID());
        params.put("did", loader.user.getDeviceID());
        params.put("advid", loader.user.getAdID());
        params.put("language", loader.user.getLocaleCode());

        return params;
    }

    final PointReqLoader loader;
}
