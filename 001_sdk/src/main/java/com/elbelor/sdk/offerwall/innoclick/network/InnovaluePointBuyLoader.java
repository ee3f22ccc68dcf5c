/*
 * Asks the server to buy points for a user and reports the outcome. getData posts the user's
 * identifiers, locale and the requested amount to the point-buy endpoint. The reply's res_code
 * decides whether the listener gets onPointByResult, with the message and remaining points, or
 * onFailedByPointBuy, with a message. Network errors and unreadable replies also go to
 * onFailedByPointBuy, with localized text.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.innoclick.resource.ResString;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InnovaluePointBuyLoader {

	private static final String TAG = InnovaluePointBuyLoader.class.getSimpleName();

	private Context context;
    private InnovalueListener innovalueListener;
	private InnovalueUser user_data;
	/**
	 * Requested amount, sent as decimal text in req_point, so 500 goes out as "500". It is set
	 * only in the constructor, so each purchase amount needs its own loader.
	 */
	private int buy_point;

	public InnovaluePointBuyLoader(Context context, int point, InnovalueUser user, InnovalueListener listener) {

		this.context = context;
		this.buy_point = point;
		this.user_data = user;
        this.innovalueListener = listener;

	}


	public void getData() {
		Logger.i(TAG, "getData()");

		reqPointData();
	}

	/**
	 * request for buy point
	 */
	private void reqPointData() {

		String url = ApiConfig.baseUrl(context);
		url += "/offerwall/point_buy.html";

		// Volley request
		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
                Logger.d(TAG, "onResponse() : json="+json);
				parseJsonForPointReq(json);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
                // Timeouts, after the single retry, and HTTP errors are reported with the
                // network_error text.
                innovalueListener.onFailedByPointBuy(ResString.getString(ResString.network_error, user_data.getLocaleCode()));
			}
		}) {

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				// Overrides whatever policy is passed: one retry after ApiConfig.TIMEOUT_MS, with
				// the timeout doubled for that retry.
				RetryPolicy newRetryPolicy = new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, 1, 1f);
				return super.setRetryPolicy(newRetryPolicy);
			}
			
			// Unlike the list request, this body omits did and account and adds req_point.
			@Override
			protected Map<String, String> getParams() {

				// Post params to be sent to the server
				Map<String, String> params = new HashMap<String, String>();
				params.put("pid", user_data.getPid());
				params.put("usid", user_data.getUserID());
				params.put("advid", user_data.getAdID());
				params.put("android_id", user_data.getAndroidID());
				params.put("mac_addr", user_data.getMacAddress());
				params.put("language", user_data.getLocaleCode());
				params.put("req_point", String.valueOf(buy_point));
				
				return params;
			}
		};

		// Adding request to request queue
		VolleyManager.getInstance().addToRequestQueue(context, strReq, url);

	}

	/**
	 * parsing the point data received from server
	 */
	private void parseJsonForPointReq(String json) {
		Logger.d(TAG, "parseJsonForPointReq() : json=" + json);

		try {
			JSONObject response = new JSONObject(json);
			
			int res_code = response.getInt("res_code");
			// Only code 0 counts as success; any other value, negative ones included, is a failure
			// that carries the server's own res_msg.
			if(res_code == 0) {							// success
				// remind_point is forwarded as a string without any numeric check.
				this.innovalueListener.onPointByResult(response.getString("res_msg"), response.getString("remind_point"));
			} else {									// fail
				this.innovalueListener.onFailedByPointBuy(response.getString("res_msg"));	
			}
		} catch (JSONException e) {
			// A missing res_code or res_msg, or invalid JSON, is reported with the info_fail text
			// instead of a server message.
			e.printStackTrace();
			innovalueListener.onFailedByPointBuy(ResString.getString(ResString.info_fail, user_data.getLocaleCode()));
		} catch (Exception e) {
			e.printStackTrace();
			innovalueListener.onFailedByPointBuy(ResString.getString(ResString.info_fail, user_data.getLocaleCode()));
		}
	}
}
