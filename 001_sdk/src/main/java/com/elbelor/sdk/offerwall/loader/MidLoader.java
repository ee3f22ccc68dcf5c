/*
 * Sends a mid value with the session's identity fields to the offerwall server and reports the
 * reply to an OfferwallListener. loadData queues a MidRequest through VolleyManager.
 * MidResponseListener hands the body to parseMidResponse, and MidErrorListener covers transport
 * failures.
 */
package com.elbelor.sdk.offerwall.loader;

import android.content.Context;

import com.elbelor.sdk.offerwall.data.UserInfo2;
import com.elbelor.sdk.offerwall.callback.OfferwallListener;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.log.Logger;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.images.OfferwallConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mid get
 *
 */
public class MidLoader {
	private static final String TAG = "OfferwallReqLoader";

	private Context context;
	String mid;
	UserInfo2 session;
	OfferwallListener callback;
	
	public MidLoader(Context context, String mid, UserInfo2 session, OfferwallListener callback) {
		this.context = context;
		this.mid = mid;
		this.session = session;
		this.callback = callback;
	}
	
	public void loadData() {
		Logger.logInfo(TAG, "getData()");
		sendRequest();
	}
	
	private void sendRequest() {
		// Request creation
		String url = new StringBuilder().append(OfferwallConfig.serverUrl(context, "https://api.offers.example")).append("/offerwall/req.html").toString();
		
		StringRequest strReq = new MidRequest(this, Request.Method.POST, url,
				new MidResponseListener(this), new MidErrorListener(this));
		
		// Adding request to request queue
		VolleyManager.getInstance().addToRequestQueue(context, strReq, url);
	}
	
	final void parseMidResponse(String json) {
		
		Logger.logDebug(TAG, "parseJsonForCSReq() : json=" + json);
		
		try {
			JSONObject respObj = new JSONObject(json);
			
			// res_code 0 passes the mid from the reply, not the field that was sent, to
			// onOfferwallError; any other code passes res_msg to onOfferwallClosed.
			if(respObj.getInt("res_code") == 0) { 
				String mid = respObj.getString("mid");
				
				callback.onOfferwallError(mid);
			} else {
				callback.onOfferwallClosed(respObj.getString("res_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onOfferwallClosed(LocalizedStrings.getLocalizedString(LocalizedStrings.INFO_READ_ERROR, session.getLanguage()));
		} catch (Exception e) {
			e.printStackTrace();
			callback.onOfferwallClosed(LocalizedStrings.getLocalizedString(LocalizedStrings.INFO_READ_ERROR, session.getLanguage()));
		}
	}
}
