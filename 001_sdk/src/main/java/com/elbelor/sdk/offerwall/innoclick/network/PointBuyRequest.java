/*
 * Builds the form-encoded POST for a point purchase. The body holds the user's pid, usid, did,
 * advid and language plus the requested amount, all read from the loader when Volley builds the
 * body. A fixed retry policy governs each attempt.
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

class PointBuyRequest extends StringRequest {
    public PointBuyRequest(final PointBuyLoader loader, int method, String url, Listener<String> listener,
                           ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.loader = loader;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Whatever policy is passed, including Volley's default from the constructor, is replaced.
        // The new one allows one retry with the timeout doubled, i.e. TIMEOUT_MS then twice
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
        // The amount is sent as decimal text, e.g. points 500 becomes "500". It is read at
        // body-building time, so it is the loader's value at that moment.
        params.put("req_point", String.valueOf(loader.points));

        return params;
    }

    final PointBuyLoader loader;
}
