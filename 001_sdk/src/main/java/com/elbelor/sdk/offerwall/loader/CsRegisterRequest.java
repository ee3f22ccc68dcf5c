/*
 * Volley string request that posts a contact registration, taking identity fields from the offer
 * item's info and the form content from the offer item's own fields.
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

class CsRegisterRequest extends StringRequest {

	final CsRegisterLoader loader;
	
	CsRegisterRequest(final CsRegisterLoader loader, int method, String url,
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
		params.put("pid", loader.contact.getInfo().getPid());
		params.put("usid", loader.contact.getInfo().getUsId());
		params.put("did", loader.contact.getInfo().getDeviceId());
		params.put("advid", loader.contact.getInfo().getAdId());
		params.put("language", loader.contact.getInfo().getLanguage());
		params.put("ad_type", loader.contact.getName());
		params.put("mid", loader.contact.getDescription());
		params.put("uname", loader.contact.getImageUrl());
		params.put("uemail", loader.contact.getLinkUrl());
		params.put("uphone", loader.contact.getIconUrl());
		params.put("context", loader.contact.getReward());
		
		return params;
	}
}
