/*
 * Default values that SdkConfig's constructor copies into a new config, where SdkConfig's setters
 * can replace any of them. The two URLs are the default bases to which ApiManager appends its
 * paths.
 */
package com.elbelor.sdk;

public class SdkConstants {
	public static final int EVENT_FETCH_MAX = 10;
	public static final int EVENT_RETRY_INTERVAL = 15000;
	public static final int EVENT_RETRY_MAX = 5;
	public static final int TRACK_INSTALL_DELAY = 3000;
	public static final int ON_STOP_DELAY = 3000;
	public static final int PING_INTERVAL = 110000;

	public static final String ANALYTICS_URL = "https://analytics.adsdk.example";
	public static final String IMP_URL = "https://imp.adsdk.example";
}
