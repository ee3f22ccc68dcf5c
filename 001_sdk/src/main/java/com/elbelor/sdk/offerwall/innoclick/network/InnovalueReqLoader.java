/*
 * Asks the server to register an ad request for one entity id and reports the id the server
 * returns. The constructor stores the context, mid, user and listener. getData() posts mid plus
 * the user's identifiers and locale to the req path of ApiConfig's base URL through
 * VolleyManager's queue. parseJsonForCSReq reads the JSON reply and calls onLoadComplete with the
 * returned mid when res_code is 0, otherwise onLoadError; network failures and unreadable replies
 * also reach onLoadError with text localized by the user's locale code.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueReqLoaderListener;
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

public class InnovalueReqLoader {
	private static final String TAG = InnovalueReqLoader.class.getSimpleName();
    private Context context;				// Context
    private String mid;						// mid(entity Id)
    private InnovalueUser user;				// 사용자 정보
    private InnovalueReqLoaderListener reqListener;	// 광고 정보를 모두 수신 후 리스너
	
	
    /**
     * 생성자
     * @param context
     * @param mid
     * @param user
     * @param listener
     */
   public InnovalueReqLoader(Context context, String mid, InnovalueUser user, InnovalueReqLoaderListener listener) {
        this.context = context;
        this.mid = mid;
        this.user = user;
        this.reqListener = listener;
    }	// InnovalueReqLoader.InnovalueReqLoader()
	
   
   /**
    * 서버로 광고 요청
    */
   public void getData() {
	   Logger.i(TAG, "getData()");
	   
	    // Each call queues a new POST, so repeated calls send repeated requests with the same mid.
	    reqAD();
   }	// InnovalueReqLoader.getData()
   
	
   /**
    * 서버로부터 데이터를 요청 - 광고 요청
    * parseJsonForCSReq : 서버로 요청한 결과 파싱
    */
   private void reqAD() {
	   String url = ApiConfig.baseUrl(context);
	   url += "/offerwall/req.html";
	   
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
														// The VolleyError is not forwarded; only the
														// localized network_error text reaches the listener.
														reqListener.onLoadError(ResString.getString(ResString.network_error, user.getLocaleCode()));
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
														
														// mid is the constructor's value, read when Volley
														// builds the body.
														params.put("mid", mid);
														params.put("pid", user.getPid());
														params.put("usid", user.getUserID());
														params.put("did", user.getDeviceID());
														params.put("advid", user.getAdID());
														params.put("account", user.getAccountID());
														params.put("android_id", user.getAndroidID());
														params.put("mac_addr", user.getMacAddress());
														params.put("language", user.getLocaleCode());
														
														return params;
													}	// StringRequest.getParams()
												};

		// Adding request to request queue
		VolleyManager.getInstance().addToRequestQueue(this.context, strReq, url);
   }	// InnovalueReqLoader.reqAD()
   
   
   /**
    * 광고 요청처리 결과 파싱
    * @param json
    */
   private void parseJsonForCSReq(String json) {
		Logger.d(TAG, "parseJsonForCSReq() : json=" + json);
		
		try {
			JSONObject response = new JSONObject(json);
			int res_code = response.getInt("res_code");
			
			// Example: {"res_code":0,"mid":"m1"} calls onLoadComplete("m1");
			// {"res_code":2,"res_msg":"x"} calls onLoadError("x").
			if (res_code == 0) {
                // This local shadows the field, so the listener receives the server's mid, which
                // need not equal the one sent; a success reply without mid throws and becomes
                // info_fail.
                String mid = response.getString("mid");
                reqListener.onLoadComplete(mid);
			} else {
                reqListener.onLoadError(response.getString("res_msg"));
			}
		} catch (JSONException e) {
			// JSON error
			e.printStackTrace();
            reqListener.onLoadError(ResString.getString(ResString.info_fail, user.getLocaleCode()));
		} catch (Exception ex) {
			// error
			ex.printStackTrace();
            // Other runtime exceptions in the try block, including any thrown from the listener's
            // onLoadComplete, also end here as an info_fail error.
            reqListener.onLoadError(ResString.getString(ResString.info_fail, user.getLocaleCode()));
		}	// try
	}	// InnovalueReqLoader.parseJsonForCSReq()
}	// InnovalueReqLoader
