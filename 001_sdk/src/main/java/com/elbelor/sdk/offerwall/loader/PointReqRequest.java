/*
 * Volley string request owned by a PointReqLoader that posts identity and language fields read
 * from that loader's config.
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

class PointReqRequest extends StringRequest {

	final PointReqLoader loader;
	
	PointReqRequest(final PointReqLoader loader, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {

		// Volley's Request constructor calls setRetryPolicy, so the override below runs inside
		// super, before loader is assigned, and cannot read it.
		super(method, url, listener, errorListener);
		this.loader = loader;
	}
	
	/**
	 * Ignores the policy passed in and always installs the fixed DefaultRetryPolicy(5000, 1, 1.0F).
	 */
	@Override
	public Request setRetryPolicy(RetryPolicy retryPolicy) { //Retry a single time.
		
		return super.setRetryPolicy(new DefaultRetryPolicy(
				OfferwallConfig.TIMEOUT_MS,
				1,
				1.0F));
	}
	
	@Override
	protected Map<String, String> getParams() {
		// Values are read from loader.config when Volley builds the POST body, so config must be
		// set on the loader before the request goes out.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", loader.config.getPid());
		params.put("usid", loader.config.getUsId());
		params.put("did", loader.config.getDeviceId());
		params.put("advid", loader.config.getAdId());
		params.put("language", loader.config.getLanguage());
		
		return params;
	}
}
