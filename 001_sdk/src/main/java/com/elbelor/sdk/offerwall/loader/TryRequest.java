package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.images.OfferwallConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * POST-form request for the detail of loader.item. Its body fields are read from the loader each
 * time getParams runs, not when the request is built.
 */
class TryRequest extends StringRequest
{
    final TryLoader loader;

    TryRequest(TryLoader loader, int method, String url,
            Response.Listener<String> listener,
            Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        this.loader = loader;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy)
    {
        // the given policy is always replaced by a 5 s timeout with one retry
        return super.setRetryPolicy(new DefaultRetryPolicy(OfferwallConfig.TIMEOUT_MS, 1, 1.0f));
    }

    @Override
    protected Map<String, String> getParams()
    {
        // mid identifies the item. The other five fields are the same session set that
        // ListRequest sends. A getter that returns null puts a null value into the map unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", loader.item.getMid());
        params.put("pid", loader.session.getPid());
        params.put("usid", loader.session.getUsId());
        params.put("did", loader.session.getDeviceId());
        params.put("advid", loader.session.getAdId());
        params.put("language", loader.session.getLanguage());

        return params;
    } // protected Map<String,String> getParams()
}
