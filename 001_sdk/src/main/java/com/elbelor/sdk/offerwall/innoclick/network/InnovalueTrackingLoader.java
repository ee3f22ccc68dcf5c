package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import com.elbelor.sdk.offerwall.innoclick.resource.ResConst;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.innoclick.preference.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports install (1), join (2) or mission completion (3) to advertise/index.html and routes the
 * result to the matching InnovalueListener callback.
 */
public class InnovalueTrackingLoader {
	private static final String TAG = InnovalueTrackingLoader.class.getSimpleName();
	private Context context;				// Context
	private InnovalueListener innovalueListener;	// 인노벨류 로더 리스너
	private InnovalueUser user_data;		// 인노벨류 유저 정보
	private int tracking_type;	// 트래킹 타입 - 1:설치, 2:참여, 3:미션 완료
	
	
   /**
    * 생성자
    * @param context
    * @param user_data
    * @param listener
    */
   public InnovalueTrackingLoader(Context context, InnovalueUser user_data, InnovalueListener listener) {
        this.context = context;
        this.user_data = user_data;
        this.innovalueListener = listener;
    }
   
   
   /**
    * @param type	// 1:설치, 2:참여, 3:미션완료
    */
   public void doTracking(int type) {
	   // 1:설치, 2:참여, 3:미션완료
	   this.tracking_type = type;
	   // The type is stored in the field before sending. Each reply handler restores the type
	   // captured in trackingPost before parsing, so a reply follows the type of its own request.
	   trackingPost(type);
   }	// InnovalueTrackingLoader.doTracking()
   
	
   /**
    * 설치(실행), 참여, 미션 완료 보고 기능 함수
    * 
    * @param type	// 1:설치, 2:참여, 3:미션완료
    */
   private void trackingPost(final int type) {
	   Logger.i(TAG, "cpaPost() : type=" + type);
	   
	String url = ApiConfig.baseUrl(context);
	url += "/advertise/index.html";
	
	StringRequest strReq = new StringRequest(Request.Method.POST,
												url, 
				   								new Listener<String> () {
														@Override
														public void onResponse(String json) {
															Logger.i(TAG, "cpaPost - onResponse()");
															tracking_type = type;
															parseJsonForCPAPost(json);
															
														}	// Listener.onResponse() 
													}, 
												new ErrorListener() {
														@Override
														public void onErrorResponse(VolleyError error) {
															Logger.e(TAG, "cpaPost - onErrorResponse() : " + error.getMessage());
															
															// 메시지가 없는 오류(예: 타임아웃) 대비
															String message = error.getMessage() != null ? error.getMessage() : error.toString();
															
															// error
															if (type == ResConst.EXECUTE) {
																innovalueListener.onErrorExecute(message);
															} else if (type == ResConst.JOIN) {
																innovalueListener.onErrorJoin(message);
															} else if (type == ResConst.MISSION) {
																innovalueListener.onErrorMission(message);
															}
														}	// ErrorListener.onErrorResponse()
													}) {
															@Override
															public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
																// 전달된 정책 대신 고정 정책(5초, 재시도 1회) 사용
																retryPolicy = new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, 1, 1.0F);
																return super.setRetryPolicy(retryPolicy);
															}
			
															@Override
															protected Map<String, String> getParams() {
																Map<String, String> params = new HashMap<String, String> ();
																
																// Unlike the other loaders, this request sends no
																// usid, did, account or language.
																params.put("pid", user_data.getPid());
																params.put("advid", user_data.getAdID());
																params.put("android_id", user_data.getAndroidID());
																params.put("mac_addr", user_data.getMacAddress());
																params.put("action", String.valueOf(type));	// 1:설치(실행), 2:참여, 3:미션완료
																
																// referrer
																String referrer = Preferences.getInstance().getReferrer(context);
																if (referrer != null) {
																	params.put("referrer", referrer);
																}
																
																return params;
															}	// StringRequest.getParams()
														};
		
		Logger.e(TAG, "cpaPost : url=" + url + ", strReq=" + strReq.toString());
		
		// Adding request to request queue
		VolleyManager.getInstance().addToRequestQueue(context, strReq, url);
	}	// InnovalueTrackingLoader.trackingPost()
	
	
	/**
	 * 인노벨류 서버로부터 받은 데이터 파싱
	 * @param json
	 */
	private void parseJsonForCPAPost(String json) {
		Logger.d(TAG, "parseJsonForCPAPost : json=" + json);

		// Parse failures are printed and reported to the error callback for the tracking type.
		try {
			JSONObject response = new JSONObject(json);

			int res_code = response.getInt("res_code");

			if (res_code == 0) {
				// The success callback follows tracking_type, so 1, 2 and 3 map to onExecuted,
				// onJoined and onMissionCompleted.
				if (tracking_type == ResConst.EXECUTE) {
					innovalueListener.onExecuted();
				} else if (tracking_type == ResConst.JOIN) {
					innovalueListener.onJoined();
				} else if (tracking_type == ResConst.MISSION) {
					innovalueListener.onMissionCompleted();
				}
			} else {
				// error
				String res_msg = response.getString("res_msg");

				if (tracking_type == ResConst.EXECUTE) {
					innovalueListener.onErrorExecute(res_msg);
				} else if (tracking_type == ResConst.JOIN) {
					innovalueListener.onErrorJoin(res_msg);
				} else if (tracking_type == ResConst.MISSION) {
					innovalueListener.onErrorMission(res_msg);
				}
			}
		} catch (JSONException e) {
			// JSON error
			e.printStackTrace();
			String message = e.toString();
			if (tracking_type == ResConst.EXECUTE) {
				innovalueListener.onErrorExecute(message);
			} else if (tracking_type == ResConst.JOIN) {
				innovalueListener.onErrorJoin(message);
			} else if (tracking_type == ResConst.MISSION) {
				innovalueListener.onErrorMission(message);
			}
		} catch (Exception ex) {
			// error
			ex.printStackTrace();
		}	// try
	}	// InnovalueTrackingLoader.parseJsonForCPAPost()
}	// InnovalueTrackingLoader{}
