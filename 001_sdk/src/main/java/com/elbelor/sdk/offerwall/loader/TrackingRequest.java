/*
 * Volley string request that posts a tracking action along with only the session's pid, did and
 * advid fields.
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

class TrackingRequest extends StringRequest {

	final TrackingLoader loader;
	/**
	 * The cpaType passed to TrackingLoader.load, sent as its decimal string; 7 is posted as
	 * action=7.
	 */
	final int action;
	
	TrackingRequest(final TrackingLoader loader, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener, final int action) {

		super(method, url, listener, errorListener);
		this.loader = loader;
		this.action = action;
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
		params.put("pid", loader.session.getPid());
		params.put("did", loader.session.getDeviceId());
		params.put("advid", loader.session.getAdId());
		params.put("action", String.valueOf(action));
		
		return params;
	}
}
