/*
 * Receives a successful registration reply, logs it under the loader's tag, and hands the body to
 * parseRegisterResponse, which interprets it and fires the callbacks.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Response;
import com.elbelor.sdk.offerwall.log.Logger;

class CsRegisterResponseListener implements Response.Listener<String> {

	final CsRegisterLoader loader;
	
	CsRegisterResponseListener(final CsRegisterLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void onResponse(String json) {
		
		Logger.logDebug("OfferwallReqContact", "onResponse() : json=" + json);
		
		loader.parseRegisterResponse(json);
	}
}
