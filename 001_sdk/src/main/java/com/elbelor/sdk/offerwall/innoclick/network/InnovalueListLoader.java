/*
 * Fetches the offerwall ad list for one user: getData posts the user's identifiers and locale to
 * the list endpoint through the shared Volley queue, and the response callback parses the JSON
 * into the InnovalueList held by this loader. The listener gets onLoadComplete once the list is
 * filled, or onLoadError with a localized message when the network call or the parse fails. The
 * list object is reused and cleared on each response, so getAdList should be read only after
 * onLoadComplete.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import com.elbelor.sdk.offerwall.innoclick.resource.ApiConfig;
import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueList;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueListItem;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListLoaderListener;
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

public class InnovalueListLoader {
	private static final String TAG = InnovalueListLoader.class.getSimpleName();

	private Context _context;
	private InnovalueUser _userData = new InnovalueUser();
	/**
	 * Created once and refilled by every response; getAdList hands out this same instance.
	 */
	private InnovalueList _itemList = new InnovalueList();
	private InnovalueListLoaderListener _dataListener;

	private boolean forActivity = true;

	public InnovalueListLoader(Context context, InnovalueUser user_data, InnovalueListLoaderListener listener, boolean forActivity) {
		_context = context;
		_userData = user_data;

		_dataListener = listener;

		this.forActivity = forActivity;
	}

	/**
	 * Returns the live list, which is emptied and rebuilt each time a response arrives.
	 */
	public InnovalueList getAdList() {
		return _itemList;
	}

	public void getData() {
		Logger.v(TAG, "getData()");
		getDataForAdFund();
	}

	private void getDataForAdFund() {
		// The endpoint path is appended to the configured base URL.
		String url = ApiConfig.baseUrl(_context);
		url += "/offerwall/list.html";

		Logger.e(TAG, "url=" + url);

		// Volley request
		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				Logger.i(TAG, "getDataForAdFund - onResponse()");
				parseJsonForAdFund(json);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.e(TAG, "getDataForAdFund - onErrorResponse() : " + error.getMessage());
				// HTTP failures and timeouts, after the one retry, arrive here and are reported
				// with the network_error text in the user's locale.
				_dataListener.onLoadError(ResString.getString(ResString.network_error, _userData.getLocaleCode()));
			}
		}) {

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				// Volley's Request constructor calls setRetryPolicy, so this override replaces any
				// policy, the default included, with one that waits ApiConfig.TIMEOUT_MS, retries
				// once, and with backoff multiplier 1 doubles the timeout for that retry.
				RetryPolicy newRetryPolicy = new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, 1, 1f);
				return super.setRetryPolicy(newRetryPolicy);
			}

			// Volley calls this when it builds the form-encoded POST body, so every value is read
			// from the user object at send time, not at construction.
			@Override
			protected Map<String, String> getParams() {
				// Post params to be sent to the server
				Map<String, String> params = new HashMap<String, String>();
				params.put("pid", _userData.getPid());
				params.put("usid", _userData.getUserID());
				params.put("did", _userData.getDeviceID());
				params.put("advid", _userData.getAdID());
				params.put("account", _userData.getAccountID());
				params.put("android_id", _userData.getAndroidID());
				params.put("mac_addr", _userData.getMacAddress());
				params.put("language", _userData.getLocaleCode());
				return params;
			}
		};
		Logger.e(TAG, "getDataForAdFund : url="+url +", strReq="+strReq.toString());
		// Adding request to request queue
		VolleyManager.getInstance().addToRequestQueue(_context, strReq, url);
	}

	private void parseJsonForAdFund(String json) {
		Logger.d(TAG, "parseJsonForAdFund : json=" + json);
		try {
			// Clearing happens after the text is parsed, so malformed JSON leaves the previous
			// list intact; a field missing later leaves the list cleared and only partly refilled.
			JSONObject response = new JSONObject(json);

			// clear ad item list
			_itemList.clearItemList();

			// parsing data
			_itemList.setStatus(response.getString("status"));
			_itemList.setPid(response.getString("pid"));
			// item_cnt is stored as sent; the loop below follows the array's own length, so the
			// two can differ.
			_itemList.setItemCount(response.getInt("item_cnt"));
			_itemList.setPointUnit(response.getString("punit"));

			JSONArray itemObj = response.getJSONArray("item_list");
			for (int i = 0; i < itemObj.length(); i++) {
				JSONObject itemInfoObj = itemObj.getJSONObject(i);

				InnovalueListItem item = new InnovalueListItem();

				item.setMid(itemInfoObj.getString("mid"));
				item.setType(itemInfoObj.getString("ad_type"));
				item.setImage(itemInfoObj.getString("ad_img"));
				item.setTitle(itemInfoObj.getString("ad_title"));
				item.setActplan(itemInfoObj.getString("ad_actplan"));
				item.setMemo(itemInfoObj.getString("ad_memo"));
				item.setAdCoin(itemInfoObj.getString("ad_coin"));
				// try_flag, exec_flag and cate are read as ints; a non-numeric value throws
				// JSONException and abandons the rest of the parse.
				item.setTryFlag(itemInfoObj.getInt("try_flag"));
                item.setCus(itemInfoObj.getString("ad_cus"));

				item.setExecute(itemInfoObj.getInt("exec_flag"));
				item.setCate(itemInfoObj.getInt("cate"));

				Logger.i(TAG, "ad_title=" + item.getTitle() + ", try_flag=" + item.getTryFlag() + ", cate=" + item.getCate());
				_itemList.addItem(item);
			}

			// continue to the next step
			_dataListener.onLoadComplete();
		} catch (JSONException e) {
			// Any exception in the try block, including one thrown from the listener's
			// onLoadComplete, ends up here and is reported with the user_info_fail text.
			e.printStackTrace();
			_dataListener.onLoadError(ResString.getString(ResString.user_info_fail, _userData.getLocaleCode()));
		} catch (Exception e) {
			e.printStackTrace();
			_dataListener.onLoadError(ResString.getString(ResString.user_info_fail, _userData.getLocaleCode()));
		}
	}

}
