/*
 * Volley form POST for a contact submission made by ContactLoader. getParams builds the body from
 * the loader's contactRequest at send time: the user's identifiers and language, plus ad type,
 * mid, name, mail, phone and the free-text context. setRetryPolicy swaps any requested policy for
 * ApiConfig.TIMEOUT_MS with one retry.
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

class ContactRequest extends StringRequest {
    public ContactRequest(final ContactLoader loader, int method, String url, Listener<String> listener,
                          ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.loader = loader;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // The argument is overwritten before use; the backoff multiplier is 1.0.
        retryPolicy = new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, 1, 1.0f);

        return super.setRetryPolicy(retryPolicy);
    }

    @Override
    protected Map getParams() {
        Map params = new HashMap();
        // Every user field is read through contactRequest.getUser(), so the selection must hold a user
        // before the body is encoded.
        params.put("pid", loader.contactRequest.getUser().getPid());
        params.put("usid", loader.contactRequest.getUser().getUserID());
        params.put("did", loader.contactRequest.getUser().getDeviceID());
        params.put("advid", loader.contactRequest.getUser().getAdID());
        params.put("language", loader.contactRequest.getUser().getLocaleCode());
        // The ad fields come from the contact selection itself, not from its user.
        params.put("ad_type", loader.contactRequest.getAdType());
        params.put("mid", loader.contactRequest.getMid());
        params.put("uname", loader.contactRequest.getName());
        params.put("uemail", loader.contactRequest.getMail());
        params.put("uphone", loader.contactRequest.getPhone());
        params.put("context", loader.contactRequest.getContext());

        return params;
    }

    /**
     * Assigned once in the constructor and read on every getParams call.
     */
    final ContactLoader loader;
}
