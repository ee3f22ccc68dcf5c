/*
 * Fetches the offerwall ad list for a session and fills a single ItemGroup that callers read
 * through getAdList. loadData queues a ListRequest through VolleyManager. ListResponseListener
 * passes the body to parseListResponse, which rebuilds the group and then calls onSuccess, while
 * ListErrorListener handles transport failures. onSuccess carries no data, so callers read
 * getAdList after it fires.
 */
package com.elbelor.sdk.offerwall.loader;

import android.content.Context;

import com.elbelor.sdk.offerwall.data.AdItem;
import com.elbelor.sdk.offerwall.data.ItemGroup;
import com.elbelor.sdk.offerwall.data.UserInfo2;
import com.elbelor.sdk.offerwall.callback.ResponseListener;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.elbelor.sdk.offerwall.log.Logger;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.images.OfferwallConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List
 *
 */
public class ListLoader {
	private static final String TAG = "OfferwallListLoader";

	private Context context;
	/**
	 * Created once and reused by every parse; getAdList returns this same instance, so a reference
	 * held by a caller sees each reload.
	 */
	private ItemGroup adList = new ItemGroup();
	UserInfo2 session = new UserInfo2();
	ResponseListener callback;
	private boolean showMoreMenu = true;
	
	public ListLoader(Context context, UserInfo2 session, ResponseListener callback, boolean showMoreMenu) {
		this.context = context;
		this.session = session;
		this.callback = callback;
		this.showMoreMenu = showMoreMenu;
	}

	public ItemGroup getAdList() {
		return this.adList;
	}

	public void loadData() {
		
		Logger.logVerbose(TAG, "getData()");
		
		requestList();
	}

	private void requestList() {
		String url = new StringBuilder().append(OfferwallConfig.serverUrl(context, "https://api.offers.example")).append("/offerwall/list.html").toString();
		Logger.logError(TAG, "url=" + url);

		// The listeners call back into this loader.
		StringRequest strReq = new ListRequest(this, Request.Method.POST,
				url, new ListResponseListener(this), new ListErrorListener(this)); 
		 
		Logger.logError(TAG, "getDataForAdFund : url=" + url + ", strReq=" + strReq.toString());
		VolleyManager.getInstance().addToRequestQueue(context, strReq, url);
	}

	final void parseListResponse(String json) {
		
		Logger.logDebug(TAG, "parseJsonForAdFund : json=" + json);
		
        try{
        	JSONObject jObj = new JSONObject(json);
			
        	// The group is cleared before any field is read, so if a later key is missing the
        	// group is left empty or partly filled when onFailure is called.
        	this.adList.clear();
        	this.adList.setName(jObj.getString("status"));
        	this.adList.setSubtitle(jObj.getString("pid"));
        	this.adList.setCount(jObj.getInt("item_cnt"));
        	this.adList.setType(jObj.getString("punit"));
			
			JSONArray jArrayItem = jObj.getJSONArray("item_list");
			
			// The loop follows the array length, not item_cnt. Each element must carry all eleven
			// keys, and one missing or mistyped key aborts the whole parse through the catch
			// below.
			for (int i=0; i<jArrayItem.length(); i++) {	
				JSONObject temp = jArrayItem.getJSONObject(i);
				
				AdItem oAdItem = new AdItem();
				oAdItem.setMid(temp.getString("mid"));
				oAdItem.setAdType(temp.getString("ad_type"));
				oAdItem.setAdImg(temp.getString("ad_img"));
				oAdItem.setAdTitle(temp.getString("ad_title"));
				oAdItem.setAdActplan(temp.getString("ad_actplan"));
				oAdItem.setAdMemo(temp.getString("ad_memo"));
				oAdItem.setAdCoin(temp.getString("ad_coin"));
				oAdItem.setTryFlag(temp.getInt("try_flag"));
				oAdItem.setAdCus(temp.getString("ad_cus"));
				oAdItem.setExecFlag(temp.getInt("exec_flag"));
				oAdItem.setCate(temp.getInt("cate"));
				
				Logger.logInfo(TAG, "ad_title=" + oAdItem.getAdTitle() + ", try_flag=" + oAdItem.getTryFlag() + ", cate=" + oAdItem.getCate());
							
				this.adList.addItem(oAdItem);
			}
			// When showMoreMenu is false, a placeholder item is appended after the server items:
			// its id, type and text fields are more_menu, its image is the string null, and its
			// three int flags are -1. Five server items then give a group of six.
			if (!this.showMoreMenu) {
				AdItem oAdItem = new AdItem();
				oAdItem.setMid("more_menu");
				oAdItem.setAdType("more_menu");
				oAdItem.setAdImg("null");
				oAdItem.setAdTitle("more_menu");
				oAdItem.setAdActplan("more_menu");
				oAdItem.setAdMemo("more_menu");
				oAdItem.setAdCoin("more_menu");
				oAdItem.setTryFlag(-1);
				oAdItem.setAdCus("more_menu");
				oAdItem.setExecFlag(-1);
				oAdItem.setCate(-1);
				this.adList.addItem(oAdItem);
			}
			
			this.callback.onSuccess();
			
		} catch (JSONException e) {
			e.printStackTrace();
			this.callback.onFailure(LocalizedStrings.getLocalizedString(LocalizedStrings.USER_INFO_READ_ERROR, session.getLanguage()));
        } catch (Exception e) {
        	e.printStackTrace();
        	this.callback.onFailure(LocalizedStrings.getLocalizedString(LocalizedStrings.USER_INFO_READ_ERROR, session.getLanguage()));
        }
	}
}
