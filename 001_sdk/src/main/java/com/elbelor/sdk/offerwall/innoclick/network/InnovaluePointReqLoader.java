/*
 * Fetches a user's total point balance from the point-total endpoint. getData posts the user's
 * identifiers and locale through the shared Volley queue. A reply with res_code 0 goes to
 * onCheckedPointReceive, with the message and total_point. Any other code, a network error or an
 * unreadable reply goes to onFailedCheckForPoint. The request carries no point amount; it only
 * reads the total.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.innoclick.resource.ResString;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InnovaluePointReqLoader {

  private static final String TAG = InnovaluePointReqLoader.class.getSimpleName();

  private Context context;
    private InnovalueListener innovalueListener;
  private InnovalueUser user_data;

  public InnovaluePointReqLoader(Context context, InnovalueUser user, InnovalueListener listener) {

    this.context = context;
    this.user_data = user;
      this.innovalueListener = listener;

  }

  public void getData() {
    Logger.i(TAG, "getData()");

    reqBuyPoint();
  }

  /**
   * request for the total point
   */
  private void reqBuyPoint() {

    // The endpoint path is appended to the configured base URL.
    String url = ApiConfig.baseUrl(context);
    url += "/offerwall/point_total.html";

    // Volley request
    StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
      @Override
      public void onResponse(String json) {
        Logger.d(TAG, "onResponse() : json=" + json);
        parseJsonForBuyPoint(json);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Timeouts, after the single retry, and HTTP errors are reported with the network_error
        // text.
        innovalueListener.onFailedCheckForPoint(ResString.getString(ResString.network_error, user_data.getLocaleCode()));
      }
    }) {

      @Override
      public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Overrides any passed policy: one retry after ApiConfig.TIMEOUT_MS, with the timeout
        // doubled for that retry.
        RetryPolicy newRetryPolicy = new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, 1, 1f);
        return super.setRetryPolicy(newRetryPolicy);
      }

      // Same fields as the purchase request without req_point; did and account are not sent.
      @Override
      protected Map<String, String> getParams() {

        // Post params to be sent to the server
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", user_data.getPid());
        params.put("usid", user_data.getUserID());
        params.put("advid", user_data.getAdID());
        params.put("android_id", user_data.getAndroidID());
        params.put("mac_addr", user_data.getMacAddress());
        params.put("language", user_data.getLocaleCode());

        return params;
      }
    };

    // Adding request to request queue
    VolleyManager.getInstance().addToRequestQueue(context, strReq, url);

  }

  /**
   * parsing the point data received from server
   */
  private void parseJsonForBuyPoint(String json) {
    Logger.d(TAG, "parseJsonForBuyPoint() : json=" + json);

    try {
      JSONObject response = new JSONObject(json);

      int res_code = response.getInt("res_code");
      // Only code 0 is success; other codes pass the server's res_msg straight to the failure
      // callback.
      if (res_code == 0) {             // success
          // total_point is forwarded as a string without a numeric check.
          innovalueListener.onCheckedPointReceive(response.getString("res_msg"), response.getString("total_point"));

      } else {                  // fail

          innovalueListener.onFailedCheckForPoint(response.getString("res_msg"));
      }
    } catch (JSONException e) {
      // Parse errors and any other exception, including one thrown from the listener callbacks
      // above, are reported with the info_fail text.
      e.printStackTrace();
        innovalueListener.onFailedCheckForPoint(ResString.getString(ResString.info_fail, user_data.getLocaleCode()));
    } catch (Exception e) {
      e.printStackTrace();
        innovalueListener.onFailedCheckForPoint(ResString.getString(ResString.info_fail, user_data.getLocaleCode()));
    }
  }
}
