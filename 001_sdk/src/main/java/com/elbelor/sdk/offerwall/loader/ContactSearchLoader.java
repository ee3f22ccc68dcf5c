/*
 * Posts a contact search for the session to the offerwall server and turns the JSON reply into an
 * ItemList for an ItemListListener. loadData builds a ContactSearchRequest, whose form fields come
 * from the session, and queues it through VolleyManager. The response listener hands the body to
 * parseSearchResponse, and the error listener reports transport failures. The listener and session
 * fields are package-visible because those helper classes read them directly.
 */
package com.elbelor.sdk.offerwall.loader;

import android.content.Context;

import com.elbelor.sdk.offerwall.data.ContactItem;
import com.elbelor.sdk.offerwall.data.ItemList;
import com.elbelor.sdk.offerwall.data.UserInfo2;
import com.elbelor.sdk.offerwall.callback.ItemListListener;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.log.Logger;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.images.OfferwallConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact search list
 *
 */
public class ContactSearchLoader {
	private static final String TAG = "OfferwallReqContactList";

	private Context context = null;
	ItemListListener listener = null;
	UserInfo2 session = null;
	
	public ContactSearchLoader(Context context, UserInfo2 session, ItemListListener listener) {
		this.context = context;
		this.session = session;
		this.listener = listener;
	}
	
	public void loadData() {
		sendRequest();
	}

	private void sendRequest() {
		// Request creation
		String url = new StringBuilder().append(OfferwallConfig.serverUrl(context, "https://api.offers.example")).append("/offerwall/cs_search.html").toString();
		
		StringRequest strReq = new ContactSearchRequest(this, Request.Method.POST, url,
				new ContactSearchResponseListener(this), new ContactSearchErrorListener(this));
		
		// Adding request to request queue
		VolleyManager.getInstance().addToRequestQueue(context, strReq, url);
	}
	
	final void parseSearchResponse(String json) {
		
		Logger.logDebug(TAG, "parseJsonForCSSearch() : json=" + json);

        try {
        	JSONObject jObj = new JSONObject(json);
			ItemList itemList = new ItemList();
			itemList.setName(jObj.getString("status"));
			itemList.setTotalCount(jObj.getInt("item_cnt"));
			
			// item_list is read only when item_cnt is positive, so a reply with item_cnt 0 may
			// omit it; once read, every array element is added whatever the count says.
			if(itemList.getTotalCount() > 0) {
				
				JSONArray jArrayComplaint = jObj.getJSONArray("item_list");
				for (int i=0; i<jArrayComplaint.length(); i++) {	
					JSONObject temp = jArrayComplaint.getJSONObject(i);
					itemList.addItem(
							new ContactItem(temp.getString("mid"), temp.getString("ad_title")));
				}
			}
			
			// An entry with an empty id and the localized other label is always appended last, so
			// item_cnt 2 with two elements yields three items and item_cnt 0 yields one.
			itemList.addItem(new ContactItem("",
					LocalizedStrings.getLocalizedString(LocalizedStrings.OTHER_LABEL, session.getLanguage())));
			listener.onItemList(itemList);
        } catch (JSONException e) {
			e.printStackTrace();
			listener.onItemListError(LocalizedStrings.getLocalizedString(LocalizedStrings.INFO_READ_ERROR, session.getLanguage()));
        } catch (Exception e) {
        	e.printStackTrace();
        	listener.onItemListError(LocalizedStrings.getLocalizedString(LocalizedStrings.INFO_READ_ERROR, session.getLanguage()));       	
        }
	}
}
