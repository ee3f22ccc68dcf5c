/*
 * Sends a Throwable to an error endpoint from a new background thread. report posts the form built
 * by makeParams to getUrl with getHeaders, then logs the outcome. makeParams takes the code
 * location from the top stack frame and adds SDK identifiers and app and device context. Each
 * context lookup is wrapped on its own, so a failing one only leaves its key out. The host comes
 * from setApiHost, or from a default when that is unset or empty.
 */
package com.elbelor.sdk;

import android.util.Log;

import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.system.Encryptor;
import com.elbelor.sdk.system.SystemInfo;
import com.elbelor.sdk.util.DateTimeUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;
import com.elbelor.sdk.util.vphttpclient.VPHttpClient;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("UnusedDeclaration")
public class VPExceptionHandler {

    final private static String TAG = VPExceptionHandler.class.getSimpleName();

    private static String apiHost = null;

    public static void report(final Throwable e) {
        if (e == null) {
            return;
        }

        // Runs off the caller's thread so that network time never blocks it. Any exception from
        // Post leaves result false.
        new Thread() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    VPHttpClient.Post(getUrl(), makeParams(e), getHeaders(), null);
                    result = true;
                } catch (Exception ex) {
                    // ignore.
                }

                // Kept in its own try so that a logging failure cannot escape the thread.
                try {
                    if (result) {
                        String lastMethodLine = ((e.getStackTrace() != null) && (e.getStackTrace().length > 0) && (e.getStackTrace()[0] != null))
                            ? e.getStackTrace()[0].toString() : null;

                        VPLog.cp(TAG, "Exception reported(" + e.getMessage() + ") : " + lastMethodLine);
                    } else {
                        VPLog.cp(TAG, "FAILED to report Exception(" + e.getMessage() + ")!!!");
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    // ignore.
                }
            }
        }.start();
    }

    /**
     * The location and client keys at the top are not guarded, so an exception there reaches
     * report's catch and nothing is sent. getClassName and getMethodName may return null, which
     * HashMap accepts.
     */
    private static HashMap<String, String> makeParams(Throwable e) {
        HashMap<String, String> params = new HashMap<String, String>();

        // src info
        params.put("methodName", getMethodName(e));
        params.put("className", getClassName(e));
        params.put("stackTrace", getStackTraceString(e));

        // client info
        params.put("clientId", ElbeLor.getClientId());
        params.put("sdkCoreType", "Android");
        params.put("sdkCoreVersion", "1.3.39");
        params.put("sdkType", ElbeLor.SDK_TYPE);
        params.put("sdkVersion", ElbeLor.SDK_VERSION);


        // context info
        try {
            // getSessionKey can start a session as a side effect and may still return null at this
            // point.
            params.put("session", SessionManager.getInstance().getSessionKey());
        } catch (Exception ex) { };
        try { params.put("eventTimestamp", DateTimeUtils.getCurrentTimestamp()); } catch (Exception ex) { };

        String ifa = null;
        try {
            // The advertising id is read first so that deviceId below can be derived from it. If
            // this read throws, ifa stays null and deviceId is still attempted.
            ifa = IdentifierManager.getInstance().acquireAdvertisingId();
            params.put("ifa", Encryptor.Aes128FromString(ifa, ElbeLor.getSecretKey()));
        } catch (Exception ex) { };

        try { params.put("deviceId", IdentifierManager.getInstance().acquireDeviceId(ifa)); } catch (Exception ex) { };
        try { params.put("appVersion", AppInfo.getApplicationVersion()); } catch (Exception ex) { };
        try { params.put("appId", AppInfo.getApplicationPackageName()); } catch (Exception ex) { };
        try { params.put("country", SystemInfo.getInstance().getCountry()); } catch (Exception ex) { };
        try { params.put("carrier", SystemInfo.getInstance().getCarrier()); } catch (Exception ex) { };
        try { params.put("deviceModelName", SystemInfo.getInstance().getModelName()); } catch (Exception ex) { };
        try { params.put("deviceOs", SystemInfo.getInstance().getOsName()); } catch (Exception ex) { };
        try { params.put("deviceOsVersion", SystemInfo.getInstance().getOsVersion()); } catch (Exception ex) { };

        return params;
    }

    private static String getClassName(Throwable e) {
        // Each of these helpers returns null when the trace is null or empty, or when its first
        // frame is null.
        if (e.getStackTrace() == null || e.getStackTrace().length == 0 || e.getStackTrace()[0] == null) {
            return null;
        }

        return e.getStackTrace()[0].getClassName();
    }

    private static String getMethodName(Throwable e) {
        if (e.getStackTrace() == null || e.getStackTrace().length == 0 || e.getStackTrace()[0] == null) {
            return null;
        }

        return e.getStackTrace()[0].getMethodName();
    }

    private static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static void setApiHost(String apiHost) {
        VPExceptionHandler.apiHost = apiHost;
    }

    private static String getApiHost() {
        if (StringUtils.isEmpty(apiHost)) {
            return "https://analytics.vendor.example";
        }
        return apiHost;
    }

    public static String getUrl() {
        return getApiHost() + "/v2/error";
    }

    public static Map<String, String> getHeaders() {
        // Always null, and it is passed to Post as is.
        return null;
    }
}
