/*
 * Builds the form-encoded POST request for the ad-fund loader. The body holds five user fields
 * taken from loader.user. Every attempt follows the fixed retry policy below, and the outcome goes
 * to the listeners passed in.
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

class AdFundRequest extends StringRequest {

    public AdFundRequest(final AdLoader loader, int method, String url, Listener<String> listener,
                           ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.loader = loader;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // The argument is discarded, so Volley's own constructor call and any later call install
        // the same policy. That policy allows one retry, so at most two attempts, and the 1.0
        // multiplier doubles the timeout for the retry, e.g. TIMEOUT_MS then twice that.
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

    final AdLoader loader;
}
