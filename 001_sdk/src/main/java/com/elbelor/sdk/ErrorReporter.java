/*
 * Collects diagnostics about a throwable and hands them to a background thread for upload. report
 * starts an ErrorReportThread, which calls buildErrorParams, getErrorUrl and getExtraParams. The
 * URL comes from a settable server URL or from a built-in default. Fixed fields come from the
 * stack trace and SDK constants, while each session, device and app field is gathered in its own
 * try block.
 */
package com.elbelor.sdk;

import android.util.Log;

import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.system.Crypto;
import com.elbelor.sdk.system.DeviceInfo;
import com.elbelor.sdk.util.DateUtils;
import com.elbelor.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {
    static final String TAG = ErrorReporter.class.getSimpleName();

    static ErrorListener reporter;

    public static void report(Throwable e) {
        // A null throwable is ignored and no thread is started.
        if (e == null) {
            return;
        }

        // Posting happens on a new thread, so the caller does not wait on the network.
        new ErrorReportThread(e).start();
    }

    static HashMap buildErrorParams(Throwable e) {
        HashMap params = new HashMap();

        // put fixed params
        params.put("methodName", getThrowingMethodName(e));
        params.put("className", getThrowingClassName(e));
        params.put("stackTrace", getStackTraceString(e));
        params.put("clientId", ElbeLor.getClientId());
        params.put("sdkCoreType", ElbeLor.SDK_CORE_TYPE);
        params.put("sdkCoreVersion", ElbeLor.SDK_CORE_VERSION);
        params.put("sdkType", ElbeLor.SDK_TYPE);
        params.put("sdkVersion", ElbeLor.SDK_VERSION);

        // put dynamic params
        try {
            params.put("session", SessionManager.getInstance().getSessionId());
        } catch (Exception ee) {}

        try {
            params.put("eventTimestamp", DateUtils.formatNow());
        } catch (Exception ee) {}

        // ifa stays null if fetching the advertising id throws, and is then passed as null to
        // getDeviceId.
        String ifa = null;
        try {
            ifa = DeviceIdManager.getInstance().getAdvertisingId();
            // The advertising id is put into the report only in encrypted form, using the SDK
            // secret key.
            params.put("ifa", Crypto.encrypt(ifa, ElbeLor.getSecretKey()));
        } catch (Exception ee) {}

        try {
            params.put("deviceId", DeviceIdManager.getInstance().getDeviceId(ifa));
        } catch (Exception ee) {}

        try {
            params.put("appVersion", AppInfo.getVersionName());
        } catch (Exception ee) {}

        try {
            params.put("appId", AppInfo.getPackageName());
        } catch (Exception ee) {}

        try {
            params.put("country", DeviceInfo.getInstance().getCountryCode());
        } catch (Exception ee) {}

        try {
            params.put("carrier", DeviceInfo.getInstance().getCustomValue());
        } catch (Exception ee) {}

        try {
            params.put("deviceModelName", DeviceInfo.getInstance().getModel());
        } catch (Exception ee) {}

        try {
            params.put("deviceOs", DeviceInfo.getInstance().getOs());
        } catch (Exception ee) {}

        try {
            params.put("deviceOsVersion", DeviceInfo.getInstance().getOsVersion());
        } catch (Exception ee) {}

        return params;
    }

    private static String getThrowingClassName(Throwable e) {
        // Returns null when there is no top stack frame; the method-name helper below applies the
        // same check.
        if (e.getStackTrace() == null || e.getStackTrace().length == 0 || e.getStackTrace()[0] == null) {
            return null;
        }

        return e.getStackTrace()[0].getClassName();
    }

    private static String getThrowingMethodName(Throwable e) {
        if (e.getStackTrace() == null || e.getStackTrace().length == 0 || e.getStackTrace()[0] == null) {
            return null;
        }

        return e.getStackTrace()[0].getMethodName();
    }

    private static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /**
     * Custom server base URL; null or empty means that the built-in default is used.
     */
    private static String serverUrl = null;
    public static void setServerUrl(String serverUrl) {
        ErrorReporter.serverUrl = serverUrl;
    }

    private static String getServerUrl() {
        if (StringUtils.isNullOrEmpty(serverUrl)) {
            return "https://analytics.elbelor.com";
        } else {
            return serverUrl;
        }
    }

    public static String getErrorUrl() {
        // The error endpoint is the chosen base URL with the fixed error path appended.
        return getServerUrl() + "/v2/error";
    }

    public static Map getExtraParams() {
        // No extra params are supplied; the thread passes this null to the HTTP post.
        return null;
    }
}
