package com.elbelor.sdk.offerwall.innoclick.network;

import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.ContactOptionList;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.data.SearchItem;
import com.elbelor.sdk.offerwall.innoclick.listener.ContactSearchListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.network.volley.Request;
import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the ads a user can choose from when filing an inquiry. The result or a localized error
 * goes to the listener given at construction.
 */
public class ContactSearchLoader
{
    private static final String TAG = "InnovalueReqContactList";

    private Context context = null;
    ContactSearchListener listener = null;
    InnovalueUser user = null;

    public ContactSearchLoader(Context context, InnovalueUser user,
            ContactSearchListener listener) {

        this.context = context;
        this.user = user;
        this.listener = listener;
    }

    public void load() {
        sendRequest();
    }

    private void sendRequest() {
        String url = ApiConfig.BASE_URL + ApiConfig.PATH_CS_SEARCH;
        ContactSearchRequest request = new ContactSearchRequest(this, Request.Method.POST, url, new ContactSearchResponseListener(this), new ContactSearchErrorListener(this));

        VolleyManager.getInstance().addToRequestQueue(context, request, url);
    }

    /**
     * Called by ContactSearchResponseListener with the raw response body.
     */
    final void parseResponse(String json) {
        Logger.info(TAG,"parseJsonForCSSearch() : json=" + json);

        try {
            JSONObject jsonObj = new JSONObject(json);
            ContactOptionList contactOptionList = new ContactOptionList();

            contactOptionList.setStatus(jsonObj.getString("status"));
            contactOptionList.setItemCount(jsonObj.getInt("item_cnt"));

            // item_list is read only when item_cnt is positive, so a zero count needs no array.
            // The loop follows the array's length, not item_cnt.
            if (contactOptionList.getItemCount() > 0) {
                JSONArray jsonArray = jsonObj.getJSONArray("item_list");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonInfo = jsonArray.getJSONObject(i);

                    contactOptionList.addItem(new SearchItem(jsonInfo.getString("mid"), jsonInfo.getString("ad_title")));
                }
            }

            // An "other" entry with an empty mid is appended after the server items, also when
            // item_cnt is 0.
            contactOptionList.addItem(new SearchItem("", LocalizedText.localize(LocalizedText.OTHER, user.getLocaleCode())));

            listener.onSearchResult(contactOptionList);

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onSearchError(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO, user.getLocaleCode()));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onSearchError(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO, user.getLocaleCode()));
        }
    }
}
