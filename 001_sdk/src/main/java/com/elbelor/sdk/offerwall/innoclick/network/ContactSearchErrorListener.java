package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

/**
 * Any Volley error of the inquiry option search, including a timeout after the retry, becomes
 * onLoadError with the localized network message. The error detail is only logged.
 */
class ContactSearchErrorListener implements ErrorListener {

    public ContactSearchErrorListener(ContactSearchLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("InnovalueReqContactList", "onErrorResponse() : " + error.getMessage());
        loader.listener.onLoadError(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO_RETRY,
                                            loader.user.getLocaleCode()));
    }

    final ContactSearchLoader loader;
}
