/*
 * Holds constants for the offerwall HTTP API: the fallback host, the endpoint paths, the request
 * timeout and a few shared keys and numbers.
 */
package com.elbelor.sdk.offerwall.innoclick.resource;

import android.content.Context;

import com.elbelor.sdk.offerwall.images.OfferwallConfig;

public class ApiConfig {
    public static final String BASE_URL = "https://service.offerwall.example";

    /**
     * The host the loaders call: the app's offerwall server meta-data
     * (OfferwallConfig.SERVER_URL_KEY) when set, else BASE_URL.
     */
    public static String baseUrl(Context context) {
        return OfferwallConfig.serverUrl(context, BASE_URL);
    }
    public static final String PATH_PREFIX = "offerwall";

    /**
     * Each path starts with a slash and is appended directly to baseUrl, so PATH_REQ yields the
     * host followed by /offerwall/req.html. A host that ends in a slash gives a double slash.
     */
    public static final String PATH_LIST = "/" + PATH_PREFIX + "/list.html";
    public static final String PATH_TRY = "/" + PATH_PREFIX + "/try.html";
    public static final String PATH_REQ = "/" + PATH_PREFIX + "/req.html";
    public static final String PATH_CS_SEARCH = "/" + PATH_PREFIX + "/cs_search.html";
    public static final String PATH_CS_REG = "/" + PATH_PREFIX + "/cs_reg.html";
    public static final String PATH_POINT_TOTAL = "/" + PATH_PREFIX + "/point_total.html";
    public static final String PATH_POINT_BUY = "/" + PATH_PREFIX + "/point_buy.html";
    public static final String PATH_POINT_LIST = "/" + PATH_PREFIX + "/point_list.html";
    /**
     * Unlike the other paths, this one does not use PATH_PREFIX.
     */
    public static final String PATH_ADVERTISE = "/advertise/index.html";

    /**
     * Per-attempt timeout used by the fixed retry policy in ContactSearchRequest.
     */
    public static final int TIMEOUT_MS = 5000;

    public static final int MAX_CHANNEL_VALUE = 255;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;

    public static final String MORE_MENU_KEY = "more_menu";
}
