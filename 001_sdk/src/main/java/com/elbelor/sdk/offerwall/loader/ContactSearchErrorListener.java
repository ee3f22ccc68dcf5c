/*
 * Turns any Volley failure of a contact search request into an onItemListError call on the
 * loader's listener, carrying the retry-prompt string in the session's language.
 */
package com.elbelor.sdk.offerwall.loader;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;

class ContactSearchErrorListener implements Response.ErrorListener {

	final ContactSearchLoader loader;
	
	ContactSearchErrorListener(final ContactSearchLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		loader.listener.onItemListError(LocalizedStrings.getLocalizedString(LocalizedStrings.INFO_READ_ERROR_RETRY, loader.session.getLanguage()));
	}
}
