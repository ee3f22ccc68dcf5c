/*
 * Fetches the launch information for one selected offerwall ad and returns it with the ad's list
 * position. The constructor keeps the context, user, chosen item, position and listener. getData()
 * posts the item's mid with the user's identifiers and locale to the try path of ApiConfig's base
 * URL via VolleyManager's queue. parseJsonForDetail builds an InnovalueTryResponse from the JSON
 * reply and, on res_code 0, hands it to onLoadComplete together with the stored position; network
 * failures, nonzero codes and unreadable replies all end in onLoadError.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueListItem;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueTryResponse;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueTryLoaderListener;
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

public class InnovalueTryLoader {	
	private static final String TAG = InnovalueTryLoader.class.getSimpleName();
	
	private Context _context = null;  	// Context
	private InnovalueTryLoaderListener _loadListener = null;	// 광고 URL을 모두 수신 후 리스너
	private InnovalueUser _userData = null;	// 유저데이터
	private InnovalueListItem _adItem = null;	// 선택된 광고아이템
	/**
	 * Not sent to the server; it is handed back unchanged with the result so the listener can tie
	 * the reply to the row that started it.
	 */
	private int position;	// 광고 아이템 포지션
	
	
	/**
	 * 생성자
	 * 
	 * @param context
	 * @param userdata
	 * @param item
	 * @param position
	 * @param listener
	 */
	public InnovalueTryLoader(Context context, InnovalueUser userdata, InnovalueListItem item, int position, InnovalueTryLoaderListener listener) {
		this._context = context;
		this._userData = userdata;
		this._adItem = item;
		this.position = position;
		this._loadListener = listener;
	}	// InnovalueTryLoader.InnovalueTryLoader()

	
	/**
	 * 서버로 광고 URL 요청
	 */
	public void getData() {
		// Each call posts again; the position reported back stays the one given to the
		// constructor.
		getDataForDetail();
	}	// InnovalueTryLoader.getData()
	
	
	/**
	 * 서버로부터 데이터 요청 - 해당하는 광고 URL
	 * parseJsonForDetail(): 서버로 요청한 결과 파싱
	 */
	private void getDataForDetail() {
		String url = ApiConfig.baseUrl(_context);
		url += "/offerwall/try.html";
		
		StringRequest strReq = new StringRequest(Request.Method.POST, url, 
												new Listener<String> () {
													@Override
													public void onResponse(String json) {
														Logger.d(TAG, "onResponse() : json=" + json);
														
														parseJsonForDetail(json);
													}	// Listener.onResponse() 
												}, 
												new ErrorListener() {
													@Override
													public void onErrorResponse(VolleyError error) {
														// The VolleyError is dropped; the listener gets only
														// the network_error text for the user's locale code.
														_loadListener.onLoadError(ResString.getString(ResString.network_error, _userData.getLocaleCode()));	
													}	// ErrorListener.onErrorResponse()
												}) {
														// Volley's Request constructor calls setRetryPolicy,
														// so this fixed policy applies from construction:
														// one retry, and multiplier 1.0 keeps the same
														// timeout for it.
														@Override
														public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
															// 전달된 정책 대신 고정 정책(5초, 재시도 1회) 사용
															retryPolicy = new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, 1, 1.0F);
															return super.setRetryPolicy(retryPolicy);
														}

														@Override
														protected Map<String, String> getParams() {
															Map<String, String> params = new HashMap<String, String> ();
															
															// The ad is identified to the server only by its
															// mid; no other field of the selected item is sent.
															params.put("mid", _adItem.getMid());
															params.put("pid", _userData.getPid());
															params.put("usid", _userData.getUserID());
															params.put("did", _userData.getDeviceID());
															params.put("advid", _userData.getAdID());
															params.put("account", _userData.getAccountID());
															params.put("android_id", _userData.getAndroidID());
															params.put("mac_addr", _userData.getMacAddress());
															params.put("language", _userData.getLocaleCode());
															
															return params;
														}	// StringRequest.getParams()
													};
		
		// Adding request to request queue
		VolleyManager.getInstance().addToRequestQueue(_context, strReq, url);
	}	// InnovalueTryLoader.getDataForDetail()
	
	
	/**
	 * 서버 요청 결과 파싱
	 * @param json
	 */
	private void parseJsonForDetail(String json) {
		Logger.d(TAG, "parseJsonForDetail() : json=" + json);
		
		try {
			JSONObject response = new JSONObject(json);
			
			int res_code = -1;
			res_code = response.getInt("res_code");

			InnovalueTryResponse detailResponse = new InnovalueTryResponse();
			// res_msg is read before res_code is checked, so even a success reply must carry it;
			// without it the parse throws and the listener gets info_fail, not the result.
			detailResponse.setResMsg(response.getString("res_msg"));

			// Example: {"res_code":0,"res_msg":"ok","http_info":"h"} delivers a response holding
			// "ok" and "h" with the stored position; {"res_code":4,"res_msg":"x"} calls
			// onLoadError("x") and http_info is never read.
			if (res_code == 0) {
				detailResponse.setHttpInfo(response.getString("http_info"));
				
				_loadListener.onLoadComplete(detailResponse, position);
				
			} else {
				_loadListener.onLoadError(detailResponse.getResMsg());
			}
		} catch (JSONException e) {
			// JSON error
			e.printStackTrace();
			// Parse failures report the localized info_fail text, not the server's res_msg.
			_loadListener.onLoadError(ResString.getString(ResString.info_fail, _userData.getLocaleCode()));
		} catch (Exception ex) {
			// error
			ex.printStackTrace();
			// Other runtime exceptions, including any thrown from the listener's onLoadComplete,
			// are caught here and also become an info_fail error.
			_loadListener.onLoadError(ResString.getString(ResString.info_fail, _userData.getLocaleCode()));
		}	// try
	}	// InnovalueTryLoader.parseJsonForDetail()
}	// InnovalueTryLoader{}
