/*
 * Loads the offerwall ad list. loadData posts to the list path under ApiConfig.baseUrl through
 * VolleyManager, using AdFundRequest with its response and error listeners. parseResponse then
 * turns the JSON reply into the loader's own AdList before telling the ListListener. The same
 * AdList instance is cleared and refilled on each parse, so callers read getAdList after
 * onReceive. With excludeMoreMenu false, a placeholder "more_menu" item is appended after the
 * server items.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueListItem;
import com.elbelor.sdk.offerwall.innoclick.data.AdList;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.ListListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {

	private static final String TAG = "InnovalueListLoader";

	private Context context = null;
	InnovalueUser user = new InnovalueUser();
	/**
	 * Single instance for the loader's life; a reference taken from getAdList sees its contents
	 * replaced on the next response.
	 */
	private AdList adList = new AdList();

	ListListener listener = null;
	private boolean excludeMoreMenu = true;

	public AdLoader(Context context, InnovalueUser user, ListListener listener, boolean excludeMoreMenu) {
		this.context = context;
		this.user = user;
		this.listener = listener;
		this.excludeMoreMenu = excludeMoreMenu;
	}

	public AdList getAdList() {
		return this.adList;
	}

	/**
	 * run request stack
	 */
	public void loadData() {
		Logger.debug(TAG, "getData()");
		sendRequest();
	}

	private void sendRequest() {
		String url = ApiConfig.baseUrl(context) + "/offerwall/list.html";
		Logger.error(TAG, "url=" + url);

		StringRequest strReq = new AdFundRequest(this, Request.Method.POST, url, new AdFundResponseListener(this),
				new AdFundErrorListener(this));
		Logger.error(TAG, "getDataForAdFund : url=" + url + ", strReq=" + strReq.toString());
		VolleyManager.getInstance().addToRequestQueue(context, strReq, url);
	}

	final void parseResponse(String json) {

		Logger.info(TAG, "parseJsonForAdFund : json=" + json);

		try {
			JSONObject jObj = new JSONObject(json);

			// parsing recevied json
			adList.clear();

			// adList was just cleared, so a broken reply leaves no old items: if the third entry
			// lacks "ad_cus", the first two stay in the list and onError follows.
			adList.setStatus(jObj.getString("status"));
			adList.setPid(jObj.getString("pid"));
			// Stored as sent; it is not checked against the length of item_list.
			adList.setItemCount(jObj.getInt("item_cnt"));
			adList.setPunit(jObj.getString("punit"));
			JSONArray jArray = jObj.getJSONArray("item_list");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject item = jArray.getJSONObject(i);

				InnovalueListItem adItem = new InnovalueListItem();
				adItem.setMid(item.getString("mid"));
				adItem.setType(item.getString("ad_type"));
				adItem.setImage(item.getString("ad_img"));
				adItem.setTitle(item.getString("ad_title"));
				adItem.setActplan(item.getString("ad_actplan"));
				adItem.setMemo(item.getString("ad_memo"));
				adItem.setAdCoin(item.getString("ad_coin"));
				// org.json getInt also accepts numeric strings, so "1" and 1 both parse; a missing
				// key throws.
				adItem.setTryFlag(item.getInt("try_flag"));
				adItem.setCus(item.getString("ad_cus"));
				adItem.setExecute(item.getInt("exec_flag"));
				adItem.setCate(item.getInt("cate"));

				Logger.warn(TAG,
						"ad_title=" + adItem.getTitle() + ", try_flag=" + adItem.getTryFlag() + ", cate="
								+ adItem.getCate());

				adList.add(adItem);
			}

			// The placeholder goes last, after the server items; its "more_menu" values and -1
			// flags are what mark it.
			if (excludeMoreMenu == false) {
				InnovalueListItem adItem = new InnovalueListItem();
				adItem.setMid("more_menu");
				adItem.setType("more_menu");
				adItem.setImage("null");
				adItem.setTitle("more_menu");
				adItem.setActplan("more_menu");
				adItem.setMemo("more_menu");
				adItem.setAdCoin("more_menu");
				adItem.setTryFlag(-1);
				adItem.setCus("more_menu");
				adItem.setExecute(-1);
				adItem.setCate(-1);
				adList.add(adItem);
			}

			// Reached only after every item has parsed. If onReceive itself throws, the catch
			// below also calls onError.
			listener.onReceive();
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError(LocalizedText.localize(LocalizedText.ERROR_USER_INFO, user.getLocaleCode()));
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError(LocalizedText.localize(LocalizedText.ERROR_USER_INFO, user.getLocaleCode()));
		}
	}
}
