/*
 * Volley string request for MidLoader that posts the loader's mid plus the session's identity and
 * language fields.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Response;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.images.OfferwallConfig;

import java.util.HashMap;
import java.util.Map;

class MidRequest extends StringRequest {

	final MidLoader loader;
	
	MidRequest(final MidLoader loader, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {

		super(method, url, listener, errorListener);
		this.loader = loader;
	}
	
	@Override
	public Request setRetryPolicy(RetryPolicy retryPolicy) { //재시도 1회.
		
		return super.setRetryPolicy(new DefaultRetryPolicy(
				OfferwallConfig.TIMEOUT_MS,
				1,
				1.0F));
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", loader.mid);
		params.put("pid", loader.session.getPid());
		params.put("usid", loader.session.getUsId());
		params.put("did", loader.session.getDeviceId());
		params.put("advid", loader.session.getAdId());
		params.put("language", loader.session.getLanguage());
		
		return params;
	}
}
