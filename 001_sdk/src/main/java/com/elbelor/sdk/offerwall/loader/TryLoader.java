/*
 * Sends a try request for one ad to the offerwall server and reports the resulting Offer, or an
 * error message, to a PointCallback. loadData queues a TryRequest through VolleyManager.
 * TryResponseListener passes the body to parseDetailResponse, and TryErrorListener handles
 * transport failures.
 */
package com.elbelor.sdk.offerwall.loader;

import android.content.Context;

import com.elbelor.sdk.offerwall.data.AdItem;
import com.elbelor.sdk.offerwall.data.Offer;
import com.elbelor.sdk.offerwall.data.UserInfo2;
import com.elbelor.sdk.offerwall.callback.PointCallback;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.log.Logger;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.images.OfferwallConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Try
 *
 */
public class TryLoader {
	private static final String TAG = "OfferwallTryLoader";

	/**
	 * Position supplied by the caller and returned unchanged in onPointResult, so a result can be
	 * matched to the caller's list position.
	 */
	private int adIndex;
	private Context context = null;
	PointCallback listener = null;
	UserInfo2 session = null;
	AdItem item = null;
	
	public TryLoader(Context context, UserInfo2 session, AdItem item, int adIndex, PointCallback listener) {
		this.context = context;
		this.session = session;
		this.item = item;
		this.adIndex = adIndex;
		this.listener = listener;
	}

	public void loadData() {
		sendRequest();
	}

	private void sendRequest() {
		// Request creation
		String url = new StringBuilder().append(OfferwallConfig.serverUrl(context, "https://api.offers.example")).append("/offerwall/try.html").toString();
		
		StringRequest strReq = new TryRequest(this, Request.Method.POST, url,
				new TryResponseListener(this), new TryErrorListener(this));
		
		// Adding request to request queue
		VolleyManager.getInstance().addToRequestQueue(context, strReq, url);
	}
	
	final void parseDetailResponse(String json) {
		
		Logger.logDebug(TAG, "parseJsonForDetail() : json=" + json);
		
        try{
        	JSONObject jObj = new JSONObject(json);
        	// res_msg is read before res_code is checked, so a reply without it fails as a parse
        	// error even when res_code is 0.
        	int res_code = jObj.getInt("res_code");
        	Offer resItem = new Offer();
        	resItem.setResMsg(jObj.getString("res_msg"));
        	
            // Success also needs http_info; any nonzero code sends the server's res_msg to
            // onPointError instead.
            if(res_code == 0) {
            	resItem.setHttpInfo(jObj.getString("http_info"));
            	listener.onPointResult(resItem, this.adIndex);
            } else {
            	listener.onPointError(resItem.getResMsg());
            }

        } catch (JSONException e) {
        	e.printStackTrace();
        	listener.onPointError(LocalizedStrings.getLocalizedString(LocalizedStrings.INFO_READ_ERROR, session.getLanguage()));
        } catch (Exception e) {
        	e.printStackTrace();
        	listener.onPointError(LocalizedStrings.getLocalizedString(LocalizedStrings.INFO_READ_ERROR, session.getLanguage()));
        }
	}
}
