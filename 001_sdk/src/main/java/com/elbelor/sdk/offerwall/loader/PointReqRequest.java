package com.elbelor.sdk.offerwall.loader;

import com.elbelor.sdk.offerwall.internal.loader.network.ErrorListener;
import com.elbelor.sdk.offerwall.internal.loader.network.Listener;
import com.elbelor.sdk.offerwall.internal.loader.network.NetworkResponse;
import com.elbelor.sdk.offerwall.internal.loader.network.RetryPolicy;
import com.elbelor.sdk.offerwall.internal.loader.network.RetryPolicy2;
import com.elbelor.sdk.offerwall.internal.loader.network.toolbox.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters are read from loader.config each time getParams runs, not captured at construction.
 */
class PointReqRequest extends BaseRequest {

	final PointReqLoader loader;
	
	PointReqRequest(final PointReqLoader loader, int method, String url,
			Listener<String> listener, ErrorListener errorListener) {

		super(method, url, listener, errorListener);
		this.loader = loader;
	}
	
	/**
	 * Ignores the policy passed in and always installs the fixed RetryPolicy2(5000, 1, 1.0F).
	 */
	@Override
	public NetworkResponse setRetryPolicy(RetryPolicy retryPolicy) { //Retry a single time.
		
		return super.setRetryPolicy(new RetryPolicy2(
				5000,
				1,
				1.0F));
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", loader.config.getPid());
		params.put("usid", loader.config.getUsId());
		params.put("did", loader.config.getDeviceId());
		params.put("advid", loader.config.getAdId());
		params.put("language", loader.config.getLanguage2());
		
		return params;
	}
}
