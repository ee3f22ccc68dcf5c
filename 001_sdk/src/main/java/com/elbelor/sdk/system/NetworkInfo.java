/*
 * Reports device connectivity and a cached browser user-agent through static methods that share
 * one weakly held application context. getCurrentReachabilityStatus maps the connectivity state to
 * one of three codes, and isConnected and getNetworkType turn that code into a boolean or a label.
 * setApplicationContext must be called first, or those lookups throw. The user-agent string is
 * filled once by initUserAgentString and stays null until then.
 */
package com.elbelor.sdk.system;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class NetworkInfo {
	
	public static final int REACHABILITY_STATUS_NOT_REACHABLE = 0;
	public static final int REACHABILITY_STATUS_VIA_WIFI = 1;
	public static final int REACHABILITY_STATUS_VIA_WWAN = 2;

	/**
	 * Null until initUserAgentString runs; once set, it is never replaced.
	 */
	private static String userAgentString = null;
	/**
	 * Weak reference, so the context may be collected; getApplicationContext then throws.
	 */
	private static WeakReference<Context> applicationContextRef = null;
	
	public static boolean isConnected() {
		// Both VIA_WIFI (1) and VIA_WWAN (2) count as connected; only NOT_REACHABLE (0) fails.
		return (NetworkInfo.getCurrentReachabilityStatus() > 0);
	}
	
	public static int getCurrentReachabilityStatus() {
		ConnectivityManager conman = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		android.net.NetworkInfo wifiStat = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// Wi-Fi is checked first, so a device on both Wi-Fi and mobile data reports VIA_WIFI.
		if (wifiStat != null && wifiStat.isConnected()) {
			return REACHABILITY_STATUS_VIA_WIFI;
		}
		
		int[] networkTypes = {
			ConnectivityManager.TYPE_MOBILE,
			ConnectivityManager.TYPE_MOBILE_DUN,
			ConnectivityManager.TYPE_MOBILE_HIPRI,
			ConnectivityManager.TYPE_MOBILE_MMS,
			ConnectivityManager.TYPE_MOBILE_SUPL,
			ConnectivityManager.TYPE_WIMAX
		};
		
		// The first connected type in this list ends the search; getNetworkInfo can return null
		// for a type, hence the null check.
		for (int type : networkTypes) {
			android.net.NetworkInfo stat = conman.getNetworkInfo(type);
			if (stat != null && stat.isConnected()) {
				return REACHABILITY_STATUS_VIA_WWAN;
			}
		}
		
		return REACHABILITY_STATUS_NOT_REACHABLE;
	}
	
	public static String getNetworkType() {
    	int stat = getCurrentReachabilityStatus();
    	
		String networkType = null;
    	
    	switch (stat)
    	{
    		case REACHABILITY_STATUS_NOT_REACHABLE:
    			networkType = "offline";
    			break;
    		case REACHABILITY_STATUS_VIA_WIFI:
    			networkType = "wifi";
    			break;
    		case REACHABILITY_STATUS_VIA_WWAN:
    			networkType = "wwan";
    			break;
    		default:
    			networkType = "unknown";
    			break;
    	}
    	
    	return networkType;
    }
	
	public static void initUserAgentString(Activity activity)
	{
		// Only the first call creates a WebView; later calls with any activity keep the first
		// string.
		if (userAgentString == null)
		{
			userAgentString = (new WebView(activity)).getSettings().getUserAgentString();
		}
	}

	public static String getUserAgentString()
	{
		return userAgentString;
	}
	
    public static void setApplicationContext(Context applicationContext)
    {
    	applicationContextRef = new WeakReference<Context>(applicationContext);
    }
    
    private static Context getApplicationContext()
    {
    	// Covers both a reference that was never set and one whose context was collected.
    	Context context = (applicationContextRef == null) ? null : applicationContextRef.get();
    	
    	if (context == null)
    	{
    		throw new RuntimeException("applicationContext is null");
    	}
    	
    	return context;
    }
}
