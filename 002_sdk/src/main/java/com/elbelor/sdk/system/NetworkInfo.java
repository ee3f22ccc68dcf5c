/*
 * Classifies the device's current connectivity as offline, Wi-Fi or mobile (WWAN) by querying the
 * ConnectivityManager, and caches a WebView user-agent string. setApplicationContext must be
 * called before isConnected or getNetworkType. Both reach the private reachability check through a
 * weakly held context, which throws when it is missing. The check returns one of three internal
 * codes, which getNetworkType maps to the Type enum and isConnected compares with zero.
 */
package com.elbelor.sdk.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public final class NetworkInfo {

    /**
     * Each constant carries the lowercase text returned by toString, so Type.Wifi prints as wifi
     * and NotReachable prints as offline.
     */
    public enum Type {
        Unknown("unknown"),
        NotReachable("offline"),
        Wifi("wifi"),
        Wwan("wwan");

        String value;

        Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Ordered so that any value above zero means reachable, which isConnected relies on.
     */
    private static final int REACHABILITY_STATUS_NOT_REACHABLE = 0;
    private static final int REACHABILITY_STATUS_VIA_WIFI = 1;
    private static final int REACHABILITY_STATUS_VIA_WWAN = 2;

    /**
     * Held weakly and set separately from AppInfo's reference, so each class needs its own
     * setApplicationContext call.
     */
    private static WeakReference<Context> applicationContextRef;
    private static String userAgentString;

    public static boolean isConnected() {
        // True for both Wi-Fi and WWAN results, false only for the not-reachable code.
        return getCurrentReachabilityStatus() > 0;
    }

    @SuppressWarnings("ConstantConditions")
    private static int getCurrentReachabilityStatus() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // API 23 and above can ask for the active Network object. Older versions take the per-type
        // lookup in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network[] networks = cm.getAllNetworks();
            // A null array is treated as offline before the active network is consulted.
            if (networks == null) {
                return REACHABILITY_STATUS_NOT_REACHABLE;
            }

            Network activeNetwork = cm.getActiveNetwork();
            // The active network decides first. A connected active network of some other type,
            // such as ethernet, matches no case and falls through to the scan below.
            if (activeNetwork != null) {
                android.net.NetworkInfo activeNi = cm.getNetworkInfo(activeNetwork);
                if (activeNi != null && activeNi.isConnected()) {
                    switch (activeNi.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_WIMAX:
                            return REACHABILITY_STATUS_VIA_WWAN;
                        case ConnectivityManager.TYPE_WIFI:
                            return REACHABILITY_STATUS_VIA_WIFI;
                    }
                }
            }

            // Scans every network. Wi-Fi returns at once, while mobile only sets this flag, so a
            // connected Wi-Fi anywhere in the array beats an earlier mobile entry.
            boolean mobileConnected = false;
            for (Network network : networks) {
                android.net.NetworkInfo ni = cm.getNetworkInfo(network);

                if (ni != null && ni.isConnected()) {
                    switch (ni.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_WIMAX:
                            mobileConnected = true;
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            return REACHABILITY_STATUS_VIA_WIFI;
                    }
                }
            }

            // Only non-Wi-Fi, non-mobile connected networks or no connected networks at all end
            // here as not reachable.
            if (mobileConnected) {
                return REACHABILITY_STATUS_VIA_WWAN;
            } else {
                return REACHABILITY_STATUS_NOT_REACHABLE;
            }
        } else {
            // Below API 23
            // Get active network.
            android.net.NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Same order of preference as the newer branch: the active network first, then Wi-Fi,
            // then each mobile type.
            if (networkInfo != null && networkInfo.isConnected()) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_WIMAX:
                        return REACHABILITY_STATUS_VIA_WWAN;
                    case ConnectivityManager.TYPE_WIFI:
                        return REACHABILITY_STATUS_VIA_WIFI;
                }
            }

            // No active network info. Check all network info.
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (networkInfo != null && networkInfo.isConnected()) {
                // Has available wifi network.
                return REACHABILITY_STATUS_VIA_WIFI;
            }

            // No available wifi network. Check cell network.
            int[] networkTypes = {
                    ConnectivityManager.TYPE_MOBILE,
                    ConnectivityManager.TYPE_MOBILE_DUN,
                    ConnectivityManager.TYPE_MOBILE_HIPRI,
                    ConnectivityManager.TYPE_MOBILE_MMS,
                    ConnectivityManager.TYPE_MOBILE_SUPL,
                    ConnectivityManager.TYPE_WIMAX
            };

            // Returns on the first connected mobile type in array order; every one of them maps to
            // the same WWAN code.
            for (int networkType : networkTypes) {
                networkInfo = cm.getNetworkInfo(networkType);
                if (networkInfo != null && networkInfo.isConnected()) {
                    // Has available cell network.
                    return REACHABILITY_STATUS_VIA_WWAN;
                }
            }

            // Nothing connected among the checked types, which includes an active network of
            // another kind such as ethernet.
            return REACHABILITY_STATUS_NOT_REACHABLE;
        }
    }

    public static Type getNetworkType() {
        // Each call queries the system afresh; nothing is cached between calls.
        int stat = getCurrentReachabilityStatus();
        switch (stat) {
            case REACHABILITY_STATUS_NOT_REACHABLE:
                return Type.NotReachable;
            case REACHABILITY_STATUS_VIA_WIFI:
                return Type.Wifi;
            case REACHABILITY_STATUS_VIA_WWAN:
                return Type.Wwan;
            // Taken only for a code other than the three above, and the check returns nothing
            // else.
            default:
                return Type.Unknown;
        }
    }

    public static void initUserAgentString(Context context) {
        // Computed once per process. A cached string skips the work on later calls, while a failed
        // attempt leaves the field null so that the next call retries.
        if (userAgentString == null) {
            try {
                WebView web = new WebView(context);
                final WebSettings webSettings = web.getSettings();
                // A WebView is built only to read its default user agent; the view itself is
                // discarded.
                userAgentString = webSettings.getUserAgentString();

            } catch (Exception e) {
            }
        }
    }

    public static String getUserAgentString() {
        // Null until initUserAgentString has succeeded.
        return userAgentString;
    }

    public static void setApplicationContext(Context applicationContext) {
        NetworkInfo.applicationContextRef = new WeakReference<>(applicationContext);
    }

    private static Context getApplicationContext() {
        // Throws for both a never-set reference and a collected context, so network queries fail
        // loudly instead of returning a default.
        Context applicationContext = applicationContextRef == null ? null : applicationContextRef.get();
        if (applicationContext == null) {
            throw new RuntimeException("applicationContext is null");
        }
        return applicationContext;
    }
}
