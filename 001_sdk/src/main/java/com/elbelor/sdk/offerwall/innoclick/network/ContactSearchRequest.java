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

class ContactSearchRequest extends StringRequest {
    final ContactSearchLoader owner;

    ContactSearchRequest(ContactSearchLoader loader, int method, String url, Listener listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        owner = loader;
    }

    /**
     * Any policy passed in is ignored. Every request uses TIMEOUT_MS with one retry and backoff
     * multiplier 1.0. The retry waits 10000 ms, so the error listener fires after about 15 s.
     */
    @Override
    public Request setRetryPolicy(RetryPolicy retryPolicy) {
        return super.setRetryPolicy(new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, 1, 1.0F));
    }

    /**
     * POST form fields are read from owner.user when Volley builds the body, so the user must be
     * non-null by then.
     */
    @Override
    protected Map getParams() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("pid", owner.user.getPid());
        params.put("usid", owner.user.getUserID());
        params.put("did", owner.user.getDeviceID());
        params.put("advid", owner.user.getAdID());
        params.put("language", owner.user.getLocaleCode());

        return params;
    }
}
