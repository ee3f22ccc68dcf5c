/*
 * Loads the list of items the user can get for points. loadData posts a PointListRequest to
 * point_list.html on the shared Volley queue, tagged with that URL. PointListResponseListener
 * returns the body to parseResponse, which builds a PointItemList of title and coin pairs and
 * reports it or a localized failure to the ItemListListener. Transport errors go to
 * PointListErrorListener.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.data.InnovaluePointListItem;
import com.elbelor.sdk.offerwall.innoclick.data.PointItemList;
import com.elbelor.sdk.offerwall.innoclick.listener.ItemListListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Request;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointListLoader {
	private static final String TAG = "InnovaluePointListLoader";
	InnovalueUser user;
	ItemListListener listener;
	private Context context;

	public PointListLoader(Context context, InnovalueUser user,
			ItemListListener listener) {
		Logger.info(TAG, "AdSDKPointListLoader()");
		this.context = context;
		this.user = user;
		this.listener = listener;
	}

	public void loadData() {
		Logger.info(TAG, "getData()");

		sendRequest();
	}

	/*
	 * 재화 교환소의 아이템 리스트를 가져오기 위해 준비하는 요청 함수.
	 */
	private void sendRequest() {
		Logger.info(TAG, "getPointList()");

		String url = ApiConfig.baseUrl(context)
				+ "/offerwall/point_list.html";

		PointListRequest request = new PointListRequest(this,
				Request.Method.POST, url,
				new PointListResponseListener(this),
				new PointListErrorListener(this));

		VolleyManager.getInstance().addToRequestQueue(context, request, url);
	}

	/*
	 * 재화 교환소의 아이템 리스트 응답을 분석하는 함수.
	 * @param jsonString 응답을 받아오는 JSON 문자열.
	 */
	final void parseResponse(String jsonString) {
		Logger.debug(TAG, "parseJsonForPointReq() : json=" + jsonString);

		try {
			JSONObject itemsJObj = new JSONObject(jsonString);

			// The value is discarded, but getString still throws JSONException when "status" is
			// absent. A body without it therefore fails with the localized message.
			itemsJObj.getString("status");
			int itemCount = itemsJObj.getInt("item_cnt");

			PointItemList itemList = new PointItemList();
			// When item_cnt is zero or negative, item_list is never read, and an empty
			// PointItemList is delivered through onItemListLoaded as a success.
			if (itemCount > 0) {
				JSONArray itemsJArry = itemsJObj.getJSONArray("item_list");
				// The loop follows the array's real length, not item_cnt: item_cnt 3 with a
				// two-element item_list yields two items. Any element missing ad_title or ad_coin
				// aborts the whole list with the failure callback.
				for (int i = 0; i < itemsJArry.length(); i++) {
					JSONObject itemJObj = itemsJArry.getJSONObject(i);
					InnovaluePointListItem item = new InnovaluePointListItem();
					item.setTitle(itemJObj.getString("ad_title"));
					item.setPoint(itemJObj.getString("ad_coin"));
					itemList.addItem(item);
				}
			}

			listener.onItemListLoaded(itemList);
		} catch (JSONException e) {
			e.printStackTrace();

			listener.onItemListFailed(LocalizedText.localize(
					LocalizedText.ERROR_LOAD_INFO,
					this.user.getLocaleCode()));
		} catch (Exception e) {
			// Also reached when onItemListLoaded itself throws a RuntimeException, in which case
			// onItemListFailed is called after it.
			e.printStackTrace();

			listener.onItemListFailed(LocalizedText.localize(
					LocalizedText.ERROR_LOAD_INFO,
					this.user.getLocaleCode()));
		}
	}
}
