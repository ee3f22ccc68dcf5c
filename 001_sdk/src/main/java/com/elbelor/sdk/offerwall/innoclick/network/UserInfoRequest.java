/*
 * Builds the form-encoded POST for a TryLoader session. The body holds the mid from the session's
 * item and five user fields from its user, and a fixed one-retry policy governs the attempts.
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

class UserInfoRequest extends StringRequest {

    public UserInfoRequest(final TryLoader session, int method, String url, Listener<String> listener,
                           ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.session = session;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // The argument is replaced, so the constructor-time default and any later call both end up
        // with one retry, the retry using twice TIMEOUT_MS.
        retryPolicy = new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, 1, 1.0f);

        return super.setRetryPolicy(retryPolicy);
    }

    @Override
    protected Map getParams() {
        Map params = new HashMap();
        // mid comes from session.item and the rest from session.user, so both must be set by the
        // time Volley builds the request body.
        params.put("mid", session.item.getMid());
        params.put("pid", session.user.getPid());
        params.put("usid", session.user.getUserID());
        params.put("did", session.user.getDeviceID());
        params.put("advid", session.user.getAdID());
        params.put("language", session.user.getLocaleCode());

        return params;
    }

    final TryLoader session;
}
