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

/**
 * Contact POST body. Values are read from the loader each time getParams runs.
 */
class ContactRequestRequest extends StringRequest {
	final ContactRequestLoader loader;

	ContactRequestRequest(ContactRequestLoader loader, int method, String url, Listener<String> listener,
			ErrorListener errorListener) {
		super(method, url, listener, errorListener);

		this.loader = loader;
	}

	/**
	 * Any policy passed in is replaced by a 5000 ms timeout with one retry. Backoff 1.0 doubles it
	 * to 10000 ms for the retry.
	 */
	@Override
	public Request setRetryPolicy(RetryPolicy retryPolicy) {
		return super.setRetryPolicy(new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, 1, 1.0f));
	}

	@Override
	protected Map<String, String> getParams() {
		// 리퀘스트를 날리기 위해 parameter 들을 create 한다
		Map<String, String> params = new HashMap<String, String>();
		// mid comes from the loader's mid field; the rest are the user's fields as stored.
		params.put("mid", loader.mid);
		params.put("pid", loader.user.getPid());
		params.put("usid", loader.user.getUserID());
		params.put("did", loader.user.getDeviceID());
		params.put("advid", loader.user.getAdID());
		params.put("language", loader.user.getLocaleCode());

		return params;
	}
}
