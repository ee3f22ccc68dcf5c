/*
 * Fetches the list of ads a user may file an inquiry about and delivers it as an
 * InnovalueContactList. getData() sends a form POST with the user's identifiers and locale to the
 * cs_search path of ApiConfig's base URL through VolleyManager's queue. parseJsonForCSSearch turns
 * the JSON reply into list items and always appends a final catch-all entry, so a successful load
 * never yields an empty list. Network failures and malformed replies both reach onLoadError with a
 * message localized by the user's locale code.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueContactList;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueContactListItem;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueContactListListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 문의 가능한 광고 리스트 요청
 *
 */
public class InnovalueReqContactList {
	private static final String TAG = InnovalueReqContactList.class.getSimpleName();
	
	private Context _context = null;	// Context
	private InnovalueContactListListener _listListener = null;	// 접수 리스트 리스너
	private InnovalueUser _userData = null;	// 유저정보
	
	
	/**
	 * Constructor - 문의 광고 리스트 요청 
	 * @param	context
	 * @param	data
	 * @param	listListener
	 */
	public InnovalueReqContactList(Context context, InnovalueUser data, InnovalueContactListListener listListener) {
		this._context = context;;
		this._userData = data;
		this._listListener = listListener;
	}	// InnovalueReqContactList.InnovalueReqContactList()
	
	
	/**
	 * Get Data
	 */
	public void getData() {
		// Every call queues a fresh request; nothing here stops two loads from overlapping, and
		// each reply calls the listener on its own.
		getContactList();
	}	// InnovalueReqContactList.getData()
	
	
	/**
	 * 서버로부터 문의 가능한 광고 정보 요청
	 * parseJsonForCSSearch(): 서버로 요청한 결과 파싱
	 */
	private void getContactList() {
		String url = ApiConfig.baseUrl(_context);
		url += "/offerwall/cs_search.html";
		
		StringRequest strReq = new StringRequest(Request.Method.POST, url, 
												new Listener<String> () {
													@Override
													public void onResponse(String json) {
														Logger.d(TAG, "onResponse() : json=" + json);
														
														parseJsonForCSSearch(json);
													}	// Listener.onResponse() 
												}, 
												new ErrorListener() {
													@Override
													public void onErrorResponse(VolleyError error) {
														// The VolleyError itself is not passed on; the
														// listener gets only the localized network_error
														// text.
														_listListener.onLoadError(ResString.getString(ResString.network_error, _userData.getLocaleCode()));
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
	}	// InnovalueReqContactList.getContactList()
	
	
	/**
	 * 문의 가능한 광고 파싱
	 * @param json
	 */
	private void parseJsonForCSSearch(String json) {
		Logger.d(TAG, "parseJsonForCSSearch() : json=" + json);
		
		try {
			JSONObject response = new JSONObject(json);
			
			InnovalueContactList contactList = new InnovalueContactList();
			// status is stored as given and never compared; only a parse failure decides between
			// onLoadComplete and onLoadError.
			contactList.setStatus(response.getString("status"));
			contactList.setItemCount(response.getInt("item_cnt"));
			
			// item_cnt only gates whether item_list is read, while the loop runs over the array's
			// real length. Example: item_cnt 2 with three array entries yields three ad items, and
			// item_cnt 0 skips item_list entirely even if it is present.
			if (contactList.getItemCount() > 0) {
				JSONArray itemObj = response.getJSONArray("item_list");
				
				for (int i = 0; i < itemObj.length(); i++) {
					JSONObject itemListObj = itemObj.getJSONObject(i);
					
					// Each entry must carry both mid and ad_title; one missing key aborts the
					// whole parse and no partial list is delivered.
					InnovalueContactListItem item = new InnovalueContactListItem(itemListObj.getString("mid"), itemListObj.getString("ad_title"));
					contactList.addItem(item);
				}
			}
			
			// 기타 항목 추가
			InnovalueContactListItem item = new InnovalueContactListItem("", ResString.getString(ResString.etc, _userData.getLocaleCode()));
			// The catch-all row has an empty mid and the localized etc label and is added after
			// the ads, so it is always last; two ads give three rows, zero ads give one.
			contactList.addItem(item);
			
			_listListener.onLoadComplete(contactList);
		} catch (JSONException e) {
			// JSON error
			e.printStackTrace();
			// The partly built list is discarded and the listener gets the localized info_fail
			// text instead.
			_listListener.onLoadError(ResString.getString(ResString.info_fail, _userData.getLocaleCode()));
		} catch (Exception ex) {
			// error
			ex.printStackTrace();
			_listListener.onLoadError(ResString.getString(ResString.info_fail, _userData.getLocaleCode()));
		}	// try
	}	// InnovalueReqContactList.parseJsonForCSSearch()
}	// InnovalueReqContactList{}
