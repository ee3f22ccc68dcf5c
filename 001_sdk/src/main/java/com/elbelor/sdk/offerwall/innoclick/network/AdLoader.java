package com.elbelor.sdk.offerwall.innoclick.network;

import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.AdItem;
import com.elbelor.sdk.offerwall.innoclick.data.AdList;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.ListListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.network.volley.Request;
import com.elbelor.sdk.offerwall.innoclick.network.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts for the ad list and refills a single AdList in place, then reports through ListListener.
 */
public class AdLoader {

	private static final String TAG = "InnovalueListLoader";

	private Context context = null;
	/**
	 * This default is replaced by the constructor argument.
	 */
	InnovalueUser user = new InnovalueUser();
	private AdList adList = new AdList();

	ListListener listener = null;
	/**
	 * When false, a synthetic "more_menu" entry is appended after the server items.
	 */
	private boolean excludeMoreMenu = true;

	public AdLoader(Context context, InnovalueUser user, ListListener listener, boolean excludeMoreMenu) {
		this.context = context;
		this.user = user;
		this.listener = listener;
		this.excludeMoreMenu = excludeMoreMenu;
	}

	/**
	 * The same AdList instance is refilled on every load, so a held reference sees later results.
	 */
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
		String url = "https://service.offerwall.example" + "/offerwall/list.html";
		Logger.error(TAG, "url=" + url);

		StringRequest strReq = new AdFundRequest(this, Request.Method.POST, url, new AdFundResponseListener(this),
				new AdFundErrorListener(this));
		Logger.error(TAG, "getDataForAdFund : url=" + url + ", strReq=" + strReq.toString());
		VolleyManager.getInstance().addToRequestQueue(context, strReq, url);
	}

	final void parseResponse(String json) {

		Logger.info(TAG, "parseJsonForAdFund : json=" + json);

		try {
			// If the listener's onReceive throws, the catch below also calls onError.
			JSONObject jObj = new JSONObject(json);

			// parsing recevied json
			adList.clear();

			adList.setStatus(jObj.getString("status"));
			adList.setPid(jObj.getString("pid"));
			// item_cnt is copied as sent and is not checked against the length of item_list.
			adList.setItemCount(jObj.getInt("item_cnt"));
			adList.setPunit(jObj.getString("punit"));
			// Every key read below is required. One missing key throws JSONException and fails the
			// whole load, leaving adList partly filled.
			JSONArray jArray = jObj.getJSONArray("item_list");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject item = jArray.getJSONObject(i);

				AdItem adItem = new AdItem();
				adItem.setMid(item.getString("mid"));
				adItem.setAdType(item.getString("ad_type"));
				adItem.setAdImg(item.getString("ad_img"));
				adItem.setAdTitle(item.getString("ad_title"));
				adItem.setAdActplan(item.getString("ad_actplan"));
				adItem.setAdMemo(item.getString("ad_memo"));
				adItem.setAdCoin(item.getString("ad_coin"));
				adItem.setTryFlag(item.getInt("try_flag"));
				adItem.setAdCus(item.getString("ad_cus"));
				adItem.setExecFlag(item.getInt("exec_flag"));
				adItem.setCate(item.getInt("cate"));

				Logger.warn(TAG,
						"ad_title=" + adItem.getAdTitle() + ", try_flag=" + adItem.getTryFlag() + ", cate="
								+ adItem.getCate());

				adList.add(adItem);
			}

			// The placeholder uses -1 flags and "more_menu" strings so it can be told apart from
			// real items. It is always the last entry.
			if (excludeMoreMenu == false) {
				AdItem adItem = new AdItem();
				adItem.setMid("more_menu");
				adItem.setAdType("more_menu");
				// This is the string "null", not a null reference.
				adItem.setAdImg("null");
				adItem.setAdTitle("more_menu");
				adItem.setAdActplan("more_menu");
				adItem.setAdMemo("more_menu");
				adItem.setAdCoin("more_menu");
				adItem.setTryFlag(-1);
				adItem.setAdCus("more_menu");
				adItem.setExecFlag(-1);
				adItem.setCate(-1);
				adList.add(adItem);
			}

			listener.onReceive();
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError(LocalizedText.localize(LocalizedText.LIST_LOAD_ERROR, user.getLocaleCode()));
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError(LocalizedText.localize(LocalizedText.LIST_LOAD_ERROR, user.getLocaleCode()));
		}
	}
}
