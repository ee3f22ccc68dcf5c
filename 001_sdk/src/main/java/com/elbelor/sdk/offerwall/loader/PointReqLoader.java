/*
 * Asks the server for the user's point total and reports it to a TrackingListener. load() queues a
 * PointReqRequest, and Volley either delivers the body to parseResponse through
 * PointReqResponseListener or calls PointReqErrorListener. Success goes to reportEvent with the
 * message and total, and every failure goes to reportScreen. PointBuyLoader instead uses
 * reportValue and reportError on the same listener type.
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

public class PointReqLoader
{
    private static final String TAG = "OfferwallPointReqLoader";

    private Context context = null;

    // server information
    UserInfo2 config;

    // callback object
    TrackingListener callback = null;

    public PointReqLoader(Context context, UserInfo2 config,
            TrackingListener callback)
    {
        this.context = context;
        this.config = config;
        this.callback = callback;
    } // public PointReqLoader(Context context, UserInfo2 config,
      // TrackingListener callback)

    public void load()
    {
        Logger.logInfo(TAG, "getData()");

        sendRequest();
    } // public void load()

    private void sendRequest()
    {
        // The configured server base plus the point-total path; the same string is the request's
        // Volley tag.
        String url = new StringBuilder().append(OfferwallConfig.serverUrl(context, "https://service.offerwall.example"))
                .append("/offerwall/point_total.html").toString();
        // POST request
        PointReqRequest stringRequest = new PointReqRequest(this,
                Request.Method.POST, url, new PointReqResponseListener(this),
                new PointReqErrorListener(this));

        VolleyManager.getInstance().addToRequestQueue(context, stringRequest,
                url);
    } // private void sendRequest()

    /**
     * res_code 0 sends res_msg and total_point to reportEvent; any other code forwards res_msg to
     * reportScreen. Example: res_code 0, res_msg "ok" and total_point "120" call reportEvent("ok",
     * "120").
     */
    final void parseResponse(String json)
    {
        Logger.logDebug(TAG, "parseJsonForBuyPoint() : json=" + json);

        try
        {
            JSONObject root = new JSONObject(json);
            if (root.getInt("res_code") == 0)
            {
                // string response message
                callback.reportEvent(root.getString("res_msg"),
                        root.getString("total_point"));
            } // if ( root.getInt("res_code") == 0 )
            else
            {
                // error
                callback.reportScreen(root.getString("res_msg"));
            } // if ( root.getInt("res_code") == 0 ) else
        } // try
        catch (JSONException e)
        {
            e.printStackTrace();
            callback.reportScreen(LocalizedStrings.getLocalizedString(
                    LocalizedStrings.INFO_READ_ERROR, config.getLanguage()));
        } // catch ( JSONException e )
        catch (Exception e)
        {
            // Any other runtime exception, including one thrown from reportEvent or reportScreen
            // inside the try, also ends in a reportScreen call.
            e.printStackTrace();
            callback.reportScreen(LocalizedStrings.getLocalizedString(
                    LocalizedStrings.INFO_READ_ERROR, config.getLanguage()));
        } // catch ( Exception e )
    }
}
