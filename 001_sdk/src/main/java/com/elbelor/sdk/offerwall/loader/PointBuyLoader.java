/*
 * Spends a requested number of points on the server and reports the result to a TrackingListener.
 * load() queues a PointBuyRequest, which reads config and point when Volley builds its form body.
 * Volley then calls either PointBuyResponseListener, which hands the body to parseResponse, or
 * PointBuyErrorListener. Success reaches reportValue, and every failure path reaches reportError.
 */
package com.elbelor.sdk.offerwall.loader;

import android.content.Context;

import com.android.volley.Request;
import com.elbelor.sdk.offerwall.callback.TrackingListener;
import com.elbelor.sdk.offerwall.data.UserInfo2;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.images.OfferwallConfig;
import com.elbelor.sdk.offerwall.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PointBuyLoader
{
    private static final String TAG = "OfferwallPointBuyLoader";

    private Context context = null;

    // server information
    UserInfo2 config;

    // requested point value
    int point = 0;

    // callback object
    TrackingListener callback = null;

    public PointBuyLoader(Context context, int point, UserInfo2 config,
            TrackingListener callback)
    {
        this.context = context;
        this.point = point;
        this.config = config;
        this.callback = callback;
    } // public PointBuyLoader(Context context, int point, UserInfo2
      // config, TrackingListener callback)

    public void load()
    {
        Logger.logInfo(TAG, "getData()");

        sendRequest();
    } // public void load()

    private void sendRequest()
    {
        // The server base comes from OfferwallConfig.serverUrl, which is given a default base, and
        // the fixed point-buy path is appended to it.
        String url = new StringBuilder().append(OfferwallConfig.serverUrl(context, "https://service.offerwall.example"))
                .append("/offerwall/point_buy.html").toString();
        // POST request
        PointBuyRequest stringRequest = new PointBuyRequest(this,
                Request.Method.POST, url, new PointBuyResponseListener(this),
                new PointBuyErrorListener(this));

        // The URL also serves as the request's tag, which VolleyManager.cancelAll can match.
        VolleyManager.getInstance().addToRequestQueue(context, stringRequest,
                url);
    } // private void sendRequest()

    /**
     * res_code 0 means success and sends res_msg and remind_point to reportValue; any other code
     * passes the server's res_msg to reportError. Example: a body with res_code 3 and res_msg "x"
     * reports "x". Malformed JSON or a missing key ends in the localized read-error text instead.
     */
    final void parseResponse(String json)
    {
        Logger.logDebug(TAG, "parseJsonForPointReq() : json=" + json);

        try
        {
            JSONObject root = new JSONObject(json);
            if (root.getInt("res_code") == 0)
            {
                // string response message
                callback.reportValue(root.getString("res_msg"),
                        root.getString("remind_point"));
            } // if ( root.getInt("res_code") == 0 )
            else
            {
                // error
                callback.reportError(root.getString("res_msg"));
            } // if ( root.getInt("res_code") == 0 ) - else
        } // try
        catch (JSONException e)
        {
            e.printStackTrace();
            callback.reportError(LocalizedStrings.getLocalizedString(
                    LocalizedStrings.INFO_READ_ERROR, config.getLanguage()));
        } // catch ( JSONException e )
        catch (Exception e)
        {
            // Also catches runtime exceptions thrown from reportValue or reportError inside the
            // try, so a listener that throws there receives a further reportError call.
            e.printStackTrace();
            callback.reportError(LocalizedStrings.getLocalizedString(
                    LocalizedStrings.INFO_READ_ERROR, config.getLanguage()));
        } // catch ( Exception e )
    }
}
