/*
 * Loads the list of point entries for a user: getData posts the user's identifiers and locale to
 * the point-list endpoint, and the reply is turned into a new InnovaluePointList of title and
 * point pairs. No list is kept on this object; each successful parse builds a fresh one and hands
 * it to onLoadComplete. Network failures report network_error and parse failures report info_fail
 * through onLoadError, both in the user's locale.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovaluePointList;
import com.elbelor.sdk.offerwall.innoclick.data.InnovaluePointListItem;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovaluePointListListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnovaluePointListLoader {

  private static final String TAG = InnovaluePointListLoader.class.getSimpleName();

  private Context context;
  private InnovalueUser user_data;
  private InnovaluePointListListener pointListListener;

  public InnovaluePointListLoader(Context context, InnovalueUser user, InnovaluePointListListener listener) {
    Logger.i(TAG, "AdSDKPointListLoader()");
    this.context = context;
    this.user_data = user;
    this.pointListListener = listener;
  }

  public void getData() {
    Logger.i(TAG, "getData()");
    getPointList();
  }

  private void getPointList() {
    Logger.i(TAG, "getPointList()");

    // The endpoint path is appended to the configured base URL.
    String url = ApiConfig.baseUrl(context);
    url += "/offerwall/point_list.html";

    // Volley request
    StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
      @Override
      public void onResponse(String json) {
        Logger.d(TAG, "onResponse() : json=" + json);
        parseJsonForPointReq(json);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Timeouts, after the single retry, and HTTP errors land here.
        pointListListener.onLoadError(ResString.getString(ResString.network_error, user_data.getLocaleCode()));
      }
    }) {

      @Override
      public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Replaces any policy Volley sets, the constructor's default included: one retry after
        // ApiConfig.TIMEOUT_MS, with the timeout doubled for that retry.
        RetryPolicy newRetryPolicy = new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, 1, 1f);
        return super.setRetryPolicy(newRetryPolicy);
      }

      // Sends the same identifier set as the ad list request, read from the user object when
      // Volley builds the body.
      @Override
      protected Map<String, String> getParams() {

        // Post params to be sent to the server
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", user_data.getPid());
        params.put("usid", user_data.getUserID());
        params.put("did", user_data.getDeviceID());
        params.put("advid", user_data.getAdID());
        params.put("account", user_data.getAccountID());
        params.put("android_id", user_data.getAndroidID());
        params.put("mac_addr", user_data.getMacAddress());
        params.put("language", user_data.getLocaleCode());
        return params;


      }
    };

    // Adding request to request queue
    VolleyManager.getInstance().addToRequestQueue(context, strReq, url);
  }

  private void parseJsonForPointReq(String json) {
    Logger.d(TAG, "parseJsonForPointReq() : json=" + json);

    try {
      JSONObject response = new JSONObject(json);

      // A reply without a status field throws JSONException here and fails the load with
      // info_fail.
      response.getString("status");

      int item_cnt = response.getInt("item_cnt");

      InnovaluePointList pointList = new InnovaluePointList();

      // item_list is read only when item_cnt is positive, so a reply with item_cnt 0 and no
      // item_list still completes with an empty list; when it is positive, the loop follows the
      // array length, not item_cnt.
      if (item_cnt > 0) {
        JSONArray itemObj = response.getJSONArray("item_list");
        for (int i = 0; i < itemObj.length(); i++) {
          JSONObject itemInfoObj = itemObj.getJSONObject(i);

          InnovaluePointListItem item = new InnovaluePointListItem();

          item.setTitle(itemInfoObj.getString("ad_title"));
          // ad_coin is kept as text in the item's point field.
          item.setPoint(itemInfoObj.getString("ad_coin"));

          pointList.addItem(item);
        }
      }

      // An exception thrown by the listener here is caught below and reported through onLoadError
      // as well.
      pointListListener.onLoadComplete(pointList);

    } catch (JSONException e) {
      e.printStackTrace();
      pointListListener.onLoadError(ResString.getString(ResString.info_fail, user_data.getLocaleCode()));
    } catch (Exception e) {
      e.printStackTrace();
      pointListListener.onLoadError(ResString.getString(ResString.info_fail, user_data.getLocaleCode()));
    }
  }
}
