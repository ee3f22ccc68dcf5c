/*
 * Static helpers read device identifiers for the SDK: the advertising id, ANDROID_ID, the
 * telephony device id and the Wi-Fi MAC address. Each helper returns null when it cannot get a
 * value. The device id and MAC helpers check their permission first, and the advertising id lookup
 * logs its errors and does not throw them.
 */
package com.elbelor.sdk.system;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.elbelor.sdk.util.CommonUtils;
import com.elbelor.sdk.util.VPLog;

import java.lang.reflect.Method;

public class Identifier {
    private static final String TAG = "Identifier";

    /**
     * Loads the Play services client by reflection, so a missing class or a failed call is caught,
     * printed and turned into a null result. The Play services call blocks while it fetches the
     * id, so callers should not run this on the main thread.
     */
    public static String initAid(Context ctx) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            Class<?> aidClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

            Method getAdInfo = aidClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            adInfo = (AdvertisingIdClient.Info) getAdInfo.invoke(null, ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String aid = null;

        if (adInfo != null) {
            aid = adInfo.getId();
        }

        if (aid == null) {
            VPLog.d(TAG, "Google Advertising Id NOT received");

            return null;
        } else {
            VPLog.d(TAG, "Google Advertising Id received : " + aid);

            return aid;
        }
    }

    /**
     * ANDROID_ID is read only on API level 9 (Gingerbread) or higher; older platforms get null.
     */
    public static String GetAndroidId(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return null;
    }

    public static String GetIMEI(Context ctx) {
        String imei = null;

        // Without READ_PHONE_STATE the device id is never requested. Newer platform versions may still
        // refuse it with a permission error when it is granted, and then null is returned.
        if (!CommonUtils.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
            // Not granted
            return null;
        }

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }

        return imei;
    }

    /**
     * Without ACCESS_WIFI_STATE it returns null before touching WifiManager; otherwise it returns
     * whatever address the current connection info reports.
     */
    public static String GetMAC(Context ctx) {
        String mac = null;
        if (!CommonUtils.hasPermission(ctx, Manifest.permission.ACCESS_WIFI_STATE)) {
            // Not granted
            return null;
        }

        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        mac = wi.getMacAddress();

        return mac;
    }
}
