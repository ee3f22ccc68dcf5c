/*
 * Holds the offerwall server's default address, the page paths under it, a timeout and a few fixed
 * numbers, and lets the host app point loaders at another server. serverUrl checks the app's
 * manifest meta-data first and falls back to the address the caller passes.
 */
package com.elbelor.sdk.offerwall.images;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class OfferwallConfig {
	/**
	 * The app's manifest meta-data that points every offerwall loader at another server.
	 */
	public static final String SERVER_URL_KEY = "com.elbelor.sdk.offerwall.ServerUrl";

	/**
	 * The server a loader calls: the app's ServerUrl meta-data when set, else the loader's own.
	 */
	public static String serverUrl(Context context, String defaultUrl) {
		try {
			// Reads the meta-data of this app's own package from the manifest.
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the app declares no meta-data at all, so both checks are
			// needed before reading the key.
			if (metaData != null && metaData.containsKey(SERVER_URL_KEY)) {
				return metaData.getString(SERVER_URL_KEY);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Used when the key is absent or when the package lookup throws NameNotFoundException,
		// which is ignored.
		return defaultUrl;
	}

	public static final String SERVER_URL = "http://service.offerwall.example";
	public static final String PATH_SEGMENT_OFFERWALL = "offerwall";
	/**
	 * Paths begin with "/" and carry no host, so they go after a server address such as
	 * SERVER_URL.
	 */
	public static final String LIST_PAGE_PATH = "/offerwall/list.html";
	public static final String TRY_PAGE_PATH = "/offerwall/try.html";
	public static final String REQUEST_PAGE_PATH = "/offerwall/req.html";
	public static final String CS_SEARCH_PATH = "/offerwall/cs_search.html";
	public static final String CS_REGISTER_PATH = "/offerwall/cs_reg.html";
	public static final String POINT_TOTAL_PATH = "/offerwall/point_total.html";
	public static final String POINT_BUY_PATH = "/offerwall/point_buy.html";
	public static final String POINT_LIST_PATH = "/offerwall/point_list.html";
	public static final String ADVERTISE_INDEX_PATH = "/advertise/index.html";
	
	/**
	 * 5000 milliseconds, which is five seconds.
	 */
	public static final int TIMEOUT_MS = 5000;
	public static final int MAX_CHANNEL_VALUE = 255;
	
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	
	public static final String MORE_MENU_KEY = "more_menu";
}
