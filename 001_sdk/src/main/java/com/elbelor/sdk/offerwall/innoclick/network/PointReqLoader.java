/*
 * Asks the server for a user's total points. loadData posts a PointReqRequest to point_total.html
 * on the shared Volley queue, tagged with that URL. PointReqResponseListener returns the body to
 * parseResponse, which calls the InnovalueListener's received or failed callback. Transport errors
 * go to PointReqErrorListener, passed in alongside the response listener.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Request;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

import org.json.JSONException;
import org.json.JSONObject;

public class PointReqLoader {
	private static final String TAG = "InnovaluePointReqLoader";
	InnovalueUser user;
	InnovalueListener listener;
	private Context context;

	public PointReqLoader(Context context, InnovalueUser user,
			InnovalueListener listener) {
		this.context = context;
		this.user = user;
		this.listener = listener;
	}

	public void loadData() {
		Logger.info(TAG, "getData()");

		sendRequest();
	}

	/*
	 * 서버에서 제공하는 토탈 포인트를 가져오기 위한 요청을 준비하는 함수.
	 */
	private void sendRequest() {
		String url = ApiConfig.baseUrl(context) + "/offerwall/point_total.html";

		PointReqRequest request = new PointReqRequest(this,
				Request.Method.POST, url,
				new PointReqResponseListener(this),
				new PointReqErrorListener(this));

		VolleyManager.getInstance().addToRequestQueue(context, request, url);
	}

	/*
	 * 토탈 포인트 요청 결과 응답을 분석하는 함수.
	 * @param jsonString 응답 JSON 문자열.
	 */
	final void parseResponse(String jsonString) {
		Logger.debug(TAG, "parseJsonForBuyPoint() : json=" + jsonString);

		try {
			JSONObject totalPointJson = new JSONObject(jsonString);

			// res_code 0 passes res_msg and total_point, both as strings, to
			// onCheckedPointReceive; any other code passes res_msg alone to onFailedCheckForPoint.
			// A missing key falls to the JSONException branch.
			if (totalPointJson.getInt("res_code") == 0)
				listener.onCheckedPointReceive(
						totalPointJson.getString("res_msg"),
						totalPointJson.getString("total_point"));
			else
				listener.onFailedCheckForPoint(totalPointJson.getString("res_msg"));

		} catch (JSONException e) {
			e.printStackTrace();

			listener.onFailedCheckForPoint(LocalizedText.localize(
					LocalizedText.ERROR_LOAD_INFO,
					this.user.getLocaleCode()));
		} catch (Exception e) {
			// Also catches a RuntimeException thrown from inside onCheckedPointReceive, which then
			// causes onFailedCheckForPoint to be called as well.
			e.printStackTrace();

			listener.onFailedCheckForPoint(LocalizedText.localize(
					LocalizedText.ERROR_LOAD_INFO,
					this.user.getLocaleCode()));
		}
	}

}
