/*
 * Fetches the list of point entries and hands it to a PointListListener. load() queues a
 * PointListRequest, and Volley either returns the body to parseResponse through
 * PointListResponseListener or calls PointListErrorListener. parseResponse builds a PointList of
 * title and coin pairs and reports it with onPointList. Otherwise it reports a localized read
 * error through onPointListError.
 */
package com.elbelor.sdk.offerwall.loader;

import android.content.Context;

import com.android.volley.Request;
import com.elbelor.sdk.offerwall.callback.PointListListener;
import com.elbelor.sdk.offerwall.data.PointItem;
import com.elbelor.sdk.offerwall.data.PointList;
import com.elbelor.sdk.offerwall.data.UserInfo2;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.images.OfferwallConfig;
import com.elbelor.sdk.offerwall.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointListLoader
{
    private static final String TAG = "OfferwallPointListLoader";

    private Context context = null;

    // server information
    UserInfo2 config;

    // callback object
    PointListListener callback = null;

    public PointListLoader(Context context, UserInfo2 config,
            PointListListener callback)
    {
        Logger.logInfo(TAG, "AdSDKPointListLoader()");

        this.context = context;
        this.config = config;
        this.callback = callback;
    } // public PointListLoader(Context context, UserInfo2 config,
      // PointListListener callback)

    public void load()
    {
        Logger.logInfo(TAG, "getData()");

        sendRequest();
    } // public void load()

    /**
     * Requests the point list from the server.
     */
    private void sendRequest()
    {
        Logger.logInfo(TAG, "getPointList()");

        // The full URL is the configured server base plus the point-list path, and it is also the
        // request's tag.
        String url = new StringBuilder().append(OfferwallConfig.serverUrl(context, "https://service.offerwall.example"))
                .append("/offerwall/point_list.html").toString();
        // POST request
        PointListRequest stringRequest = new PointListRequest(this,
                Request.Method.POST, url, new PointListResponseListener(this),
                new PointListErrorListener(this));

        VolleyManager.getInstance().addToRequestQueue(context, stringRequest,
                url);
    } // private void sendRequest()

    /**
     * Expects status and item_cnt, plus item_list when item_cnt is above zero. Only the presence
     * of status matters; its value is never checked.
     */
    final void parseResponse(String json)
    {
        Logger.logDebug(TAG, "parseJsonForPointReq() : json=" + json);

        try
        {
            JSONObject root = new JSONObject(json);
            // fails the parse when the status field is missing
            root.getString("status");
            int count = root.getInt("item_cnt");

            PointList list = new PointList();
            // item_cnt only decides whether item_list is read; the loop uses the array's own
            // length. Example: item_cnt 2 with three entries yields three items, and item_cnt 0
            // gives an empty list even if entries exist. A positive count with no item_list throws
            // and reports an error.
            if (count > 0)
            {
                JSONArray jarPointList = root.getJSONArray("item_list");
                for (int i = 0; i < jarPointList.length(); i++)
                {
                    JSONObject jobjItem = jarPointList.getJSONObject(i);
                    PointItem item = new PointItem();
                    // Both fields are required. One entry missing ad_title or ad_coin fails the
                    // whole list, and no partial list is reported.
                    item.setTitle(jobjItem.getString("ad_title"));
                    item.setCoin(jobjItem.getString("ad_coin"));

                    list.addPoint(item);
                }
            }

            callback.onPointList(list);
        } // try
        catch (JSONException e)
        {
            e.printStackTrace();
            callback.onPointListError(LocalizedStrings.getLocalizedString(
                    LocalizedStrings.INFO_READ_ERROR, config.getLanguage()));
        } // catch ( JSONException e )
        catch (Exception e)
        {
            e.printStackTrace();
            callback.onPointListError(LocalizedStrings.getLocalizedString(
                    LocalizedStrings.INFO_READ_ERROR, config.getLanguage()));
        } // catch ( Exception e )
    }
}
