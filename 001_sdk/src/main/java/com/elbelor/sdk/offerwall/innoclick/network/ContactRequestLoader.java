/*
 * Sends a POST to the offerwall request endpoint and turns the JSON reply into a
 * ContactRequestListener callback. sendRequest hands a ContactRequestRequest and its response and
 * error listeners to VolleyManager, and the response listener later calls parseResponse with the
 * body.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.ContactRequestListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Request;
import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactRequestLoader {

    private static final String TAG = "InnovalueReqLoader";

    private Context context;

    /**
     * Package-private so classes in this package, such as the ContactRequestRequest that receives
     * this loader, can read them.
     */
    String mid;
    InnovalueUser user;
    ContactRequestListener listener;

    public ContactRequestLoader(Context context, String mid,
                                InnovalueUser user, ContactRequestListener listener) {

        this.context = context;
        this.mid = mid;
        this.user = user;
        this.listener = listener;
    }

    public void load() {
        Logger.debug(TAG, "getData()");

        sendRequest();
    }

    private void sendRequest() {
        String url = ApiConfig.baseUrl(context) + ApiConfig.PATH_REQ;
        ContactRequestRequest request = new ContactRequestRequest(this, Request.Method.POST, url, new ContactRequestResponseListener(this), new ContactRequestErrorListener(this));

        VolleyManager.getInstance().addToRequestQueue(context, request, url);
    }

    /**
     * A res_code of 0 passes the reply's mid to onSuccess, and any other code passes res_msg to
     * onError. Missing keys or a malformed body fall back to the localized ERROR_LOAD_INFO text.
     * An exception thrown inside onSuccess is caught the same way, so the listener can then also
     * get onError.
     */
    final void parseResponse(String json) {

        Logger.info(TAG,"parseJsonForCSReq() : json=" + json);

        try {
            JSONObject jsonObj = new JSONObject(json);
            int res_code = jsonObj.getInt("res_code");

            if (res_code == 0) {
                listener.onSuccess(jsonObj.getString("mid"));
            } else {
                String res_msg = jsonObj.getString("res_msg");
                listener.onError(res_msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO, user.getLocaleCode()));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO, user.getLocaleCode()));
        }
    }
}
