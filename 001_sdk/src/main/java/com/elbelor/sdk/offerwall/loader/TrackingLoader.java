/*
 * Posts a tracking event of a given type for a session to the server's advertise endpoint without
 * waiting for a result. load queues a TrackingRequest that carries the type as its action field.
 * The reply is parsed, but nothing is passed back to any caller, and errors are dropped by the
 * error listener.
 */
package com.elbelor.sdk.offerwall.loader;

import android.content.Context;

import com.elbelor.sdk.offerwall.data.UserInfo2;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.images.OfferwallConfig;
import com.elbelor.sdk.offerwall.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracking
 *
 */
public class TrackingLoader {
	private static final String TAG = "OfferwallTrackingLoader";
	
	private Context context;
	UserInfo2 session;
	
	public TrackingLoader(Context context, UserInfo2 session) {
		this.context = context;
		this.session = session;
	}

	/**
	 * Each call queues a separate request, so calling twice with the same type posts twice.
	 */
	public void load(int cpaType) {
		
		postCpa(cpaType);
	}
	
	private void postCpa(final int cpaType) {
		
		Logger.logInfo(TAG, "cpaPost() : type=" + cpaType);
		
		// Uses the advertise path, not the offerwall path that the other loaders post to.
		String url = new StringBuilder().append(OfferwallConfig.serverUrl(context, "https://api.offers.example")).append("/advertise/index.html").toString();
		
		StringRequest strReq = new TrackingRequest(this, Request.Method.POST, url,
				new TrackingResponseListener(this), new TrackingErrorListener(this), cpaType);
		 
		Logger.logError(TAG, "cpaPost : url=" + url + ", strReq=" + strReq.toString());
		VolleyManager.getInstance().addToRequestQueue(context, strReq, url);
	}

	/**
	 * Parsing the json object
	 */
	void parseCpaResponse(String json) {
		
		Logger.logDebug(TAG, "parseJsonForCPAPost : json=" + json);
		
        try{
        	JSONObject jObj = new JSONObject(json);
			int res_code = jObj.getInt("res_code");
            if(res_code == 0) {

            }
		}catch (JSONException e) {

        } catch (Exception e) {
        	
        }
        
    }
	
}
