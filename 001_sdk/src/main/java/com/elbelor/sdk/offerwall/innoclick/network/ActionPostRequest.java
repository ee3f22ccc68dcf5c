/*
 * Volley form POST for one action-tracking call. It keeps the InnovalueActionRequest that made it
 * and the action code. When Volley builds the body, getParams reads pid, device id and ad id from
 * that loader's user.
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

class ActionPostRequest extends StringRequest {
	final InnovalueActionRequest loader;
	final int action;

	ActionPostRequest(InnovalueActionRequest loader, int method, String url, Listener<String> listener,
			ErrorListener errorListener, int action) {
		super(method, url, listener, errorListener);

		this.loader = loader;
		this.action = action;
	}

	@Override
	public Request setRetryPolicy(RetryPolicy retryPolicy) {
		// Ignores the policy passed in and installs ApiConfig.TIMEOUT_MS with one retry and
		// backoff multiplier 1.0, whatever policy the caller asks for.
		return super.setRetryPolicy(new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, 1, 1.0f));
	}

	@Override
	protected Map<String, String> getParams() {
		// 리퀘스트를 날리기 위해 parameter 들을 create 한다
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", loader.user.getPid());
		params.put("did", loader.user.getDeviceID());
		params.put("advid", loader.user.getAdID());
		params.put("action", String.valueOf(action));

		return params;
	}
}
