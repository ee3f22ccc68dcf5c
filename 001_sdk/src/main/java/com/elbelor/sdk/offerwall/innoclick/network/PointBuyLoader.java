/*
 * Asks the server to spend points for a user. loadData posts a PointBuyRequest to point_buy.html
 * on the shared Volley queue, tagged with that URL so it can be cancelled by URL. The request
 * carries the user's ids and the points amount. PointBuyResponseListener hands the body back to
 * parseResponse, which reports success or failure to the InnovalueListener. Transport failures go
 * to PointBuyErrorListener instead.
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

public class PointBuyLoader {
	private static final String TAG = "InnovaluePointBuyLoader";
	InnovalueUser user;
	InnovalueListener listener;
	int points;
	private Context context;

	public PointBuyLoader(Context context, int points, InnovalueUser user,
			InnovalueListener listener) {
		this.context = context;
		this.points = points;
		this.user = user;
		this.listener = listener;
	}

	public void loadData() {
		Logger.info(TAG, "getData()");

		sendRequest();
	}

	private void sendRequest() {
		String url = ApiConfig.baseUrl(context) + "/offerwall/point_buy.html";

		PointBuyRequest request = new PointBuyRequest(this,
				Request.Method.POST, url,
				new PointBuyResponseListener(this),
				new PointBuyErrorListener(this));

		VolleyManager.getInstance().addToRequestQueue(context, request, url);
	}

	/*
	 * 포인트 구매 요청 결과 응답을 분석하는 함수.
	 * @param jsonString 응답 JSON 문자열.
	 */
	final void parseResponse(String jsonString) {
		Logger.debug(TAG, "parseJsonForPointReq() : json=" + jsonString);

		try {
			JSONObject remindPointJson = new JSONObject(jsonString);

			// res_code 0 is success and passes res_msg and remind_point, both as strings; any
			// other code passes only res_msg to the failure callback. A missing key or a non-JSON
			// body throws JSONException and ends in the localized load-info message below.
			if (remindPointJson.getInt("res_code") == 0)
				listener.onPointByResult(remindPointJson.getString("res_msg"),
						remindPointJson.getString("remind_point"));
			else
				listener.onFailedByPointBuy(remindPointJson
						.getString("res_msg"));

		} catch (JSONException e) {
			e.printStackTrace();

			listener.onFailedByPointBuy(LocalizedText.localize(
					LocalizedText.ERROR_LOAD_INFO,
					this.user.getLocaleCode()));
		} catch (Exception e) {
			// Also reached when a listener callback itself throws a RuntimeException, so a
			// throwing onPointByResult is followed by a call to onFailedByPointBuy.
			e.printStackTrace();

			listener.onFailedByPointBuy(LocalizedText.localize(
					LocalizedText.ERROR_LOAD_INFO,
					this.user.getLocaleCode()));
		}
	}

}
