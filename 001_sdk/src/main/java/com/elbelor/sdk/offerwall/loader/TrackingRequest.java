package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.internal.loader.network.ErrorListener;
import com.elbelor.sdk.offerwall.internal.loader.network.Listener;
import com.elbelor.sdk.offerwall.internal.loader.network.NetworkResponse;
import com.elbelor.sdk.offerwall.internal.loader.network.RetryPolicy;
import com.elbelor.sdk.offerwall.internal.loader.network.RetryPolicy2;
import com.elbelor.sdk.offerwall.internal.loader.network.toolbox.BaseRequest;

import java.util.HashMap;
import java.util.Map;

class TrackingRequest extends BaseRequest {

	final TrackingLoader loader;
	final int action;
	
	TrackingRequest(final TrackingLoader loader, int method, String url,
			Listener<String> listener, ErrorListener errorListener, final int action) {

		super(method, url, listener, errorListener);
		this.loader = loader;
		this.action = action;
	}
	
	@Override
	public NetworkResponse setRetryPolicy(RetryPolicy retryPolicy) { //재시도 1회.
		
		return super.setRetryPolicy(new RetryPolicy2(
				5000,
				1,
				1.0F));
	}
	
	/**
	 * Unlike the other requests, usid and language are not sent. action is cpaType as a decimal
	 * string.
	 */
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
