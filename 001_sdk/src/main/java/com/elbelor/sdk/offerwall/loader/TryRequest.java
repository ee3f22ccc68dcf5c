package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.internal.loader.volley.AdVpRequest;
import com.elbelor.sdk.offerwall.internal.loader.volley.DefaultRetryPolicy;
import com.elbelor.sdk.offerwall.internal.loader.volley.ErrorListener;
import com.elbelor.sdk.offerwall.internal.loader.volley.ResponseListener;
import com.elbelor.sdk.offerwall.internal.loader.volley.RetryPolicy;
import com.elbelor.sdk.offerwall.internal.loader.volley.toolbox.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POST-form request for the detail of loader.item. Its body fields are read from the loader each
 * time getParams runs, not when the request is built.
 */
class TryRequest extends BaseRequest
{
    final TryLoader loader;

    TryRequest(TryLoader ttl, int method, String url,
            ResponseListener<String> listener,
            ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        this.loader = ttl;
    }

    @Override
    public AdVpRequest<?> setRetryPolicy(RetryPolicy retryPolicy)
    {
        // the given policy is always replaced by a 5 s timeout with one retry
        return super.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
    }

    @Override
    protected Map<String, String> getParams()
    {
        // mid identifies the item. The other five fields are the same session set that
        // ListRequest2 sends. A getter that returns null puts a null value into the map unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", loader.item.getMid());
        params.put("pid", loader.session.getPid());
        params.put("usid", loader.session.getUsId());
        params.put("did", loader.session.getDeviceId());
        params.put("advid", loader.session.getAdId());
        params.put("language", loader.session.getLanguage2());

        return params;
    } // protected Map<String,String> getParams()
}
