/*
 * Sorts the current connection into Wi-Fi, mobile or WiMAX, or offline by asking
 * ConnectivityManager about each network type in turn. It also keeps a user agent string taken
 * from a WebView. setContext must come before getNetworkType, isOnline or getNetworkName, which
 * throw a RuntimeException when no live context is held. getUserAgent returns null until
 * initUserAgent has run.
 */
package com.elbelor.sdk.system;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class DeviceNetwork {

    public static final int NETWORK_OFFLINE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_WWAN = 2;

    private static String userAgent;
    private static WeakReference contextRef;

    public static boolean isOnline() {
        int networkType = getNetworkType();

        // Offline is 0 and the two connected codes are 1 and 2, so any positive code counts as
        // online.
        return networkType > NETWORK_OFFLINE;
    }

    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // WIFI
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked before the mobile types, so a device connected to both Wi-Fi and mobile
        // reports NETWORK_WIFI.
        if (info != null && info.isConnected()) {
            return NETWORK_WIFI;
        }

        // WWAN
        int[] networkTypes = {
                ConnectivityManager.TYPE_MOBILE,
                ConnectivityManager.TYPE_MOBILE_DUN,
                ConnectivityManager.TYPE_MOBILE_HIPRI,
                ConnectivityManager.TYPE_MOBILE_MMS,
                ConnectivityManager.TYPE_MOBILE_SUPL,
                ConnectivityManager.TYPE_WIMAX
        };
        // The loop returns at the first connected type in array order. A null NetworkInfo means
        // the device has no network of that type, and the loop moves on.
        for (int netType: networkTypes) {
            info = cm.getNetworkInfo(netType);
            if (info != null && info.isConnected()) {
                return NETWORK_WWAN;
            }
        }

        return NETWORK_OFFLINE;
    }

    public static String getNetworkName() {
        String nType;

        switch (getNetworkType()) {
            case NETWORK_WIFI:
                nType = "wifi";
                break;
            case NETWORK_WWAN:
                nType = "wwan";
                break;
            case NETWORK_OFFLINE:
                nType = "offline";
                break;
            default:
                nType = "unknown";
                break;
        }

        return nType;
    }

    public static void initUserAgent(Activity activity) {
        // The string is read from a WebView made only for this once; later calls keep the first
        // value, even when they pass another activity.
        if (userAgent == null) {
            userAgent = new WebView(activity).getSettings().getUserAgentString();
        }
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setContext(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    private static Context getContext() {
        Context applicationContext = (contextRef == null) ? null : (Context) contextRef.get();

        if (applicationContext == null) {
            throw new RuntimeException("applicationContext is null");
        }

        return applicationContext;
    }
}
