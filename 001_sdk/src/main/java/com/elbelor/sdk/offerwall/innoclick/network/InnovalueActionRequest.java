/*
 * Reports a tracking action to the server. sendAction queues one ActionPostRequest to the
 * advertise path under ApiConfig.baseUrl, and its body carries the user's ids and the action code.
 * The reply reaches parseResponse through ActionResponseListener, which reads res_code, and
 * nothing further follows from it. Failures go to ActionErrorListener, so the caller gets no
 * result either way.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class InnovalueActionRequest {

	private static final String TAG = "InnovalueTrackingLoader";

	private Context context = null;
	/**
	 * Package-private; ActionPostRequest reads it when Volley builds the body, so it must be
	 * non-null by then.
	 */
	InnovalueUser user;

	public InnovalueActionRequest(Context c, InnovalueUser u) {
		context = c;
		user = u;
	}

	/**
	 * Returns as soon as the request is queued.
	 */
	public void sendAction(int action) {
		cpaPost(action);
	}

	private void cpaPost(final int action) {
		Logger.warn(TAG, "cpaPost() : type=" + action);

		String url = ApiConfig.baseUrl(context) + "/advertise/index.html";

		StringRequest strReq = new ActionPostRequest(this, Method.POST, url, new ActionResponseListener(this),
				new ActionErrorListener(this), action);
		Logger.error(TAG, "cpaPost : url=" + url + ", strReq=" + strReq.toString());
		VolleyManager.getInstance().addToRequestQueue(context, strReq, url);
	}

	void parseResponse(String json) {

		Logger.info(TAG, "parseJsonForCPAPost : json=" + json);

		try {
			JSONObject jObj = new JSONObject(json);

			int resCode = jObj.getInt("res_code");
			if (resCode == 0) {

			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
	}
}
