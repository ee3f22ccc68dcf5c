/*
 * Queues a UserInfoRequest to the try path under ApiConfig.baseUrl. TryResponseListener hands the
 * reply to parseResponse, and TryErrorListener takes failures. parseResponse builds an
 * InnovalueTryResponse and calls the TryListener: onReceive with the stored position when res_code
 * is 0, onError otherwise or when parsing fails.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueListItem;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueTryResponse;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.TryListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests try data for one InnovalueListItem and reports the result together with the list position.
 */
public class TryLoader {

	private static final String TAG = "InnovalueTryLoader";

	private Context context = null;
	TryListener listener = null;;
	InnovalueUser user = null;
	/**
	 * Package-private, as are user and listener, so classes in this package can reach them.
	 */
	InnovalueListItem item = null;

	/**
	 * Returned unchanged with the result so the caller can match the reply to a row.
	 */
	private int position;

	public TryLoader(Context c, InnovalueUser u, InnovalueListItem item, int position, TryListener listener) {
		context = c;
		user = u;
		this.item = item;
		this.position = position;
		this.listener = listener;
	}

	public void load() {
		sendRequest();
	}

	private void sendRequest() {

		String url = ApiConfig.baseUrl(context) + "/offerwall/try.html";

		StringRequest strReq = new UserInfoRequest(this, Request.Method.POST, url, new TryResponseListener(this),
				new TryErrorListener(this));
		VolleyManager.getInstance().addToRequestQueue(context, strReq, url);
	}

	final void parseResponse(String json) {

		Logger.info(TAG, "parseJsonForDetail() : json=" + json);

		InnovalueTryResponse result;

		try {
			JSONObject jsonObjRecv = new JSONObject(json);

			// A missing or non-numeric res_code throws and gives the localized ERROR_LOAD_INFO
			// text.
			int resCode = jsonObjRecv.getInt("res_code");

			result = new InnovalueTryResponse();

			// res_msg is required even on success; if it is missing, the localized
			// LocalizedText.ERROR_LOAD_INFO is reported instead.
			result.setResMsg(jsonObjRecv.getString("res_msg"));

			// Only code 0 succeeds, and then http_info is required too. Any other code forwards
			// the server's res_msg, e.g. res_code 2 with res_msg "x" calls onError("x").
			if (resCode == 0) {
				result.setHttpInfo(jsonObjRecv.getString("http_info"));
				listener.onReceive(result, position);
			} else {
				listener.onError(result.getResMsg());
			}

		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO, user.getLocaleCode()));
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO, user.getLocaleCode()));
		}
	}
}
