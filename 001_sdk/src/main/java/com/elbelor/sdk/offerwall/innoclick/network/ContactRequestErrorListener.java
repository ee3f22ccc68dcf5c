package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

/**
 * Any Volley error of the install check request, including a timeout after the retry, becomes
 * onError with the localized network message. The error detail is only logged.
 */
class ContactRequestErrorListener implements ErrorListener {

    public ContactRequestErrorListener(ContactRequestLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("InnovalueReqLoader", "onErrorResponse() : " + error.getMessage());
        loader.listener.onError(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO_RETRY,
                                            loader.user.getLocaleCode()));
    }

    final ContactRequestLoader loader;
}
