/*
 * Submits a one-to-one inquiry form to the server and reports the outcome to a listener. The
 * constructor only stores the context, the request data and the listener, and nothing is sent
 * until getData() runs. getData() builds a form POST to the cs_reg path of ApiConfig's base URL
 * and hands it to VolleyManager's queue; the form joins the user's identifiers and locale with the
 * inquiry fields. The JSON reply goes to parseJsonForCSReq, which calls onSuccess or onError. A
 * transport failure goes straight to onError with a network message localized by the user's locale
 * code.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueContactRequest;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueContactListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.innoclick.resource.ResString;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InnovalueReqContact {
	private static final String TAG = InnovalueReqContact.class.getSimpleName();
	
	private Context _context = null;	// Context
	private InnovalueContactRequest _contactReq = null;	// 접수 데이터
	private InnovalueContactListener _contactResListener = null;	// 접수 리스너
	
	
	/**
	 * 접수 요청 처리 
	 * @param context
	 * @param req
	 * @param listener
	 */
	public InnovalueReqContact(Context context, InnovalueContactRequest req, InnovalueContactListener listener) {
		this._context = context;
		this._contactReq = req;
		this._contactResListener= listener;
	}	// InnovalueReqContact.InnovalueReqContact()
	
	

	
	/**
	 * 서버로부터 데이터 요청
	 */
	public void getData() {
		Logger.i(TAG, "getData()");
		// Each call queues a new request, so calling it twice sends the inquiry twice and the
		// listener hears back once per reply.
		reqCS();
	}	// InnovalueReqContact.getData()
	
	
	/**
	 * 접수 - 1:1 문의
	 * parseJsonForCSReq(): 서버로 요청한 결과 파싱
	 */
	private void reqCS() {
		String url = ApiConfig.baseUrl(_context);
		url += "/offerwall/cs_reg.html";
		
		StringRequest strReq = new StringRequest(Request.Method.POST, url, 
												new Listener<String> () {
													@Override
													public void onResponse(String json) {
														Logger.d(TAG, "onResponse() : json=" + json);
														
														parseJsonForCSReq(json);
													}	// Listener.onResponse() 
												}, 
												new ErrorListener() {
													@Override
													public void onErrorResponse(VolleyError error) {
														// The VolleyError is dropped; the listener gets only
														// the network_error text picked by the user's locale
														// code, so the cause cannot be told apart here.
														_contactResListener.onError(ResString.getString(ResString.network_error, _contactReq.getUser().getLocaleCode()));
													}	// ErrorListener.onErrorResponse()
												}) {
														// Volley's Request constructor calls setRetryPolicy
														// itself, so this override is in force from
														// construction and also replaces any policy set
														// later; maxRetries 1 allows one retry after the
														// first attempt, and multiplier 1.0 keeps the same
														// timeout for it.
														@Override
														public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
															// 전달된 정책 대신 고정 정책(5초, 재시도 1회) 사용
															retryPolicy = new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, 1, 1.0F);
															return super.setRetryPolicy(retryPolicy);
														}

														// Volley calls this when it encodes the POST body,
														// so the getters run at send time and read the
														// request data as it is then.
														@Override
														protected Map<String, String> getParams() {
															Map<String, String> params = new HashMap<String, String> ();
															
															params.put("pid", _contactReq.getUser().getPid());
															params.put("usid", _contactReq.getUser().getUserID());
															params.put("did", _contactReq.getUser().getDeviceID());
															params.put("advid", _contactReq.getUser().getAdID());
															params.put("account", _contactReq.getUser().getAccountID());
															params.put("android_id", _contactReq.getUser().getAndroidID());
															params.put("mac_addr", _contactReq.getUser().getMacAddress());
															params.put("language", _contactReq.getUser().getLocaleCode());
															// Inquiry-specific fields follow the user
															// identifiers; the context key carries
															// _contactReq.getContext(), a value of the request
															// data, not the Android Context field.
															params.put("ad_type", _contactReq.getAdType());
															params.put("mid", _contactReq.getMid());
															params.put("uname", _contactReq.getName());
															params.put("uemail", _contactReq.getMail());
															params.put("uphone", _contactReq.getPhone());
															params.put("context", _contactReq.getContext());
															
															return params;
														}	// StringRequest.getParams()
													};
		
		// Adding request to request queue
		VolleyManager.getInstance().addToRequestQueue(_context, strReq, url);
	}	// InnovalueReqContact.reqCS()
	
	
	/**
	 * 접수 서버 요청 결과 파싱
	 * @param json
	 */
	private void parseJsonForCSReq(String json) {
		Logger.d(TAG, "parseJsonForCSReq() : json=" + json);
		
		try {
			JSONObject response = new JSONObject(json);
			// getInt throws JSONException if res_code is missing or not numeric, which lands in
			// the catch below with the localized info_fail text.
			int res_code = response.getInt("res_code");
			
			// Example: {"res_code":0} calls onSuccess; {"res_code":7,"res_msg":"x"} passes the
			// server text "x" to onError unchanged; a nonzero code without res_msg throws and
			// falls to info_fail instead.
			if (res_code == 0) {
				_contactResListener.onSuccess();
			} else {
				_contactResListener.onError(response.getString("res_msg"));
			}
		} catch (JSONException e) {
			// JSON error
			e.printStackTrace();
			_contactResListener.onError(ResString.getString(ResString.info_fail, _contactReq.getUser().getLocaleCode()));
		} catch (Exception ex) {
			// error
			ex.printStackTrace();
			// Any other runtime exception in the try block, including one thrown from inside the
			// listener's onSuccess, is also turned into an onError call with the same info_fail
			// text.
			_contactResListener.onError(ResString.getString(ResString.info_fail, _contactReq.getUser().getLocaleCode()));
		}	// try
	}	// InnovalueReqContact.parseJsonForCSReq()
}	// InnovalueReqContact{}
