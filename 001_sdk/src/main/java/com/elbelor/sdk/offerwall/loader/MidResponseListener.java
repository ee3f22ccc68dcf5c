/*
 * Logs a successful reply body and passes it to the loader's parseMidResponse, which decides which
 * callback fires.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Response;
import com.elbelor.sdk.offerwall.log.Logger;

class MidResponseListener implements Response.Listener<String> {

	final MidLoader loader;
	
	MidResponseListener(final MidLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void onResponse(String json) {
		
		Logger.logDebug("OfferwallReqLoader", "onResponse() : json=" + json);
		
		loader.parseMidResponse(json);
	}
}
