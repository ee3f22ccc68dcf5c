package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

/**
 * Any Volley error of the inquiry registration, including a timeout after the retry, becomes
 * onError with the localized network message. The error detail is only logged.
 */
class ContactErrorListener implements ErrorListener {

    public ContactErrorListener(ContactLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("InnovalueReqContact", "onErrorResponse() : " + error.getMessage());
        loader.listener.onError(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO_RETRY,
                                            loader.contactRequest.getUser().getLocaleCode()));
    }

    final ContactLoader loader;
}
