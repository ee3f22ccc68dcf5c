/*
 * Turns a failed contact registration request into an onMessage call with the retry-prompt string,
 * taking the language from the offer item's info rather than from a session.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;

class CsRegisterErrorListener implements Response.ErrorListener {

	final CsRegisterLoader loader;
	
	CsRegisterErrorListener(final CsRegisterLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		loader.callback.onMessage(LocalizedStrings.getLocalizedString(LocalizedStrings.INFO_READ_ERROR_RETRY, loader.contact.getInfo().getLanguage()));
	}
}
