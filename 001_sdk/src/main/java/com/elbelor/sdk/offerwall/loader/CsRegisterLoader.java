/*
 * Submits a contact registration built from an OfferItem to the offerwall server and reports the
 * outcome to a MessageListener. loadData queues a CsRegisterRequest through VolleyManager, and
 * CsRegisterRequest reads its form fields from the contact field. The response listener passes the
 * body to parseRegisterResponse, and the error listener reports transport failures.
 */
package com.elbelor.sdk.offerwall.loader;

import android.content.Context;

import com.elbelor.sdk.offerwall.data.OfferItem;
import com.elbelor.sdk.offerwall.callback.MessageListener;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.log.Logger;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.images.OfferwallConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact register
 * 
 */
public class CsRegisterLoader {
	private static final String TAG = "OfferwallReqContact";

	OfferItem contact;
	private Context context;
	MessageListener callback;
	
	public CsRegisterLoader(Context context, OfferItem contact, MessageListener callback) {
		this.context = context;
		this.contact = contact;
		this.callback = callback;
	}
	
	public void loadData() {
		Logger.logInfo(TAG, "getData()");
		sendRequest();
	}

	private void sendRequest() {
		// Request creation
		String url = new StringBuilder().append(OfferwallConfig.serverUrl(context, "https://api.offers.example")).append("/offerwall/cs_reg.html").toString();
		
		StringRequest strReq = new CsRegisterRequest(this, Request.Method.POST, url,
				new CsRegisterResponseListener(this), new CsRegisterErrorListener(this));
		
		// Adding request to request queue
		VolleyManager.getInstance().addToRequestQueue(context, strReq, url);
	}
	
	final void parseRegisterResponse(String json) {
		
		Logger.logDebug(TAG, "parseJsonForCSReq() : json=" + json);
		
		try {			
			JSONObject respObj = new JSONObject(json);
			// res_code 0 counts as success and calls onOpen; any other code forwards the server's
			// res_msg text through onMessage.
			if(respObj.getInt("res_code") == 0) {
				callback.onOpen();
			} else {
				callback.onMessage(respObj.getString("res_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onMessage(LocalizedStrings.getLocalizedString(LocalizedStrings.INFO_READ_ERROR, contact.getInfo().getLanguage()));
		} catch (Exception e) {
			e.printStackTrace();
			callback.onMessage(LocalizedStrings.getLocalizedString(LocalizedStrings.INFO_READ_ERROR, contact.getInfo().getLanguage()));
		}
	}
}
