/*
 * Receives a successful contact search reply, logs it, and forwards the body to the loader's
 * parseSearchResponse, which does all the parsing and listener callbacks.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Response;
import com.elbelor.sdk.offerwall.log.Logger;

class ContactSearchResponseListener implements Response.Listener<String> {

	final ContactSearchLoader loader;
	
	ContactSearchResponseListener(final ContactSearchLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void onResponse(String json) {
		
		Logger.logDebug("OfferwallReqContactList", "onResponse() : json=" + json);
		
		loader.parseSearchResponse(json);
	}
}
