/*
 * Fetches a list of mid and ad_title items from the cs_search endpoint and delivers it to an
 * InnovalueContactListListener. sendRequest gives VolleyManager a ContactSearchRequest, which
 * reads this loader's user for its form fields. ContactSearchResponseListener later calls
 * parseResponse, which builds an InnovalueContactList and reports either success or failure.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueContactList;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueContactListItem;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueContactListListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Request;
import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSearchLoader
{
    private static final String TAG = "InnovalueReqContactList";

    private Context context = null;
    /**
     * Package-private because ContactSearchRequest reads user through its owner when building the
     * POST parameters.
     */
    InnovalueContactListListener listener = null;
    InnovalueUser user = null;

    public ContactSearchLoader(Context context, InnovalueUser user,
            InnovalueContactListListener listener) {

        this.context = context;
        this.user = user;
        this.listener = listener;
    }

    public void load() {
        sendRequest();
    }

    private void sendRequest() {
        String url = ApiConfig.baseUrl(context) + ApiConfig.PATH_CS_SEARCH;
        ContactSearchRequest request = new ContactSearchRequest(this, Request.Method.POST, url, new ContactSearchResponseListener(this), new ContactSearchErrorListener(this));

        VolleyManager.getInstance().addToRequestQueue(context, request, url);
    }

    final void parseResponse(String json) {
        Logger.info(TAG,"parseJsonForCSSearch() : json=" + json);

        try {
            JSONObject jsonObj = new JSONObject(json);
            InnovalueContactList contactOptionList = new InnovalueContactList();

            contactOptionList.setStatus(jsonObj.getString("status"));
            contactOptionList.setItemCount(jsonObj.getInt("item_cnt"));

            // item_list is read only when item_cnt is positive, so with a count of 0 the array is
            // skipped even if present. The loop follows the array's real length, not item_cnt.
            if (contactOptionList.getItemCount() > 0) {
                JSONArray jsonArray = jsonObj.getJSONArray("item_list");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonInfo = jsonArray.getJSONObject(i);

                    contactOptionList.addItem(new InnovalueContactListItem(jsonInfo.getString("mid"), jsonInfo.getString("ad_title")));
                }
            }

            // Always appended last, so the delivered list holds at least one entry. That entry's
            // mid is the empty string and its title is the localized OTHER label, so two server
            // items give three entries.
            contactOptionList.addItem(new InnovalueContactListItem("", LocalizedText.localize(LocalizedText.OTHER, user.getLocaleCode())));

            listener.onLoadComplete(contactOptionList);

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onLoadError(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO, user.getLocaleCode()));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onLoadError(LocalizedText.localize(LocalizedText.ERROR_LOAD_INFO, user.getLocaleCode()));
        }
    }
}
