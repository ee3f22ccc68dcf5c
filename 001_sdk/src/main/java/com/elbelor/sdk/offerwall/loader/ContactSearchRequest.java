/*
 * Volley string request for the contact search that pulls its POST form fields from the owning
 * loader's session when the request is sent.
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

class ContactSearchRequest extends StringRequest {

	final ContactSearchLoader loader;
	
	ContactSearchRequest(final ContactSearchLoader loader, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {

		super(method, url, listener, errorListener);
		this.loader = loader;
	}
	
	/**
	 * Replaces whatever policy Volley passes with one retry at TIMEOUT_MS; with backoff 1.0,
	 * Volley doubles the timeout for the retry, so the second attempt waits 2×TIMEOUT_MS.
	 */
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
		params.put("pid", loader.session.getPid());
		params.put("usid", loader.session.getUsId());
		params.put("did", loader.session.getDeviceId());
		params.put("advid", loader.session.getAdId());
		params.put("language", loader.session.getLanguage());
		
		return params;
	}
}
