package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueContactRequest;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueContactListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Request;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a customer inquiry built from a InnovalueContactRequest and reports the result through
 * InnovalueContactListener.
 */
public class ContactLoader {
	private static final String TAG = "InnovalueReqContact";
	InnovalueContactRequest contactRequest;
	InnovalueContactListener listener;
	private Context context;

	public ContactLoader(Context context, InnovalueContactRequest contactRequest,
			InnovalueContactListener listener) {
		this.context = context;
		this.contactRequest = contactRequest;
		this.listener = listener;
	}

	public void loadData() {
		Logger.info(TAG, "getData()");

		sendRequest();
	}

	/*
	 * 고객 문의를 등록하기 위한 요청을 준비하는 함수.
	 */
	private void sendRequest() {
		String url = ApiConfig.baseUrl(context)
				+ "/offerwall/cs_reg.html";

		ContactRequest request = new ContactRequest(this, Request.Method.POST,
				url, new ContactResponseListener(this),
				new ContactErrorListener(this));

		VolleyManager.getInstance().addToRequestQueue(context, request, url);
	}

	/*
	 * 고객 문의 등록 결과 응답을 분석하는 함수.
	 * @param jsonString 응답 JSON 문자열.
	 */
	final void parseResponse(String jsonString) {
		Logger.debug(TAG, "parseJsonForCSReq() : json=" + jsonString);

		try {
			JSONObject response = new JSONObject(jsonString);

			// Success carries no data and reads no other field. Failure needs res_msg, or it ends
			// in the parse-error path.
			if (response.getInt("res_code") == 0) {
				listener.onSuccess();
			} else {
				listener.onError(response.getString("res_msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();

			// The locale comes from the user inside the selection, so getUser() must return a user
			// here as well.
			listener.onError(LocalizedText.localize(
					LocalizedText.ERROR_LOAD_INFO,
					this.contactRequest.getUser().getLocaleCode()));

		} catch (Exception e) {
			// This also catches exceptions thrown by onSuccess, which then lead to
			// onError.
			e.printStackTrace();

			listener.onError(LocalizedText.localize(
					LocalizedText.ERROR_LOAD_INFO,
					this.contactRequest.getUser().getLocaleCode()));
		}
	}

}
