/*
 * Reports a Throwable to a remote error endpoint without blocking the caller. report starts a
 * background thread that builds the URL from the configured or default host, collects exception,
 * SDK, device and app details into a string map via makeParams, and posts it with VPHttpClient.
 * The class and method names come from the top stack frame. apiHost and reportCallback are static
 * state shared by every report, so a host set with setApiHost applies to reports whose thread
 * reads it afterwards.
 */
package com.elbelor.sdk;

import android.util.Log;

import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.system.Crypto;
import com.elbelor.sdk.system.SystemInfo;
import com.elbelor.sdk.util.DateTimeUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;
import com.elbelor.sdk.util.vphttpclient.VPHttpClient;

import java.util.HashMap;
import java.util.Map;

public class VPExceptionHandler {

    private static final String TAG = VPExceptionHandler.class.getSimpleName();

    private static String apiHost = null;

    /**
     * Optional listener; when null, a successful report only logs.
     */
    private static ReportCallback reportCallback;

    public interface ReportCallback {
        /**
         * Will invoked after report(exception) is completed
         * @param e the exception which has handled.
         */
        void afterReport(Throwable e);
    }


    /**
     * Returns at once; the post runs on a new thread, so the caller never sees network errors and
     * afterReport runs on that thread. A null throwable is ignored.
     */
    public static void report(final Throwable e) {
        if( e == null ) return;
        new Thread(){
            public void run() {
                boolean result = false;
                try {
                    final String url = VPExceptionHandler.getUrl();
                    final Map param = VPExceptionHandler.makeParams(e);
                    final Map<String,String> headers = VPExceptionHandler.getHeaders();
                    VPHttpClient.Post(url, param, headers);
                    // Reached only if getUrl, makeParams and Post all finish without throwing; any
                    // exception leaves result false and leads to the failure log.
                    result = true;
                } catch (Exception ee) {}

                // Wrapped so an exception from logging or from the callback cannot escape the
                // thread.
                try {
                    if (result) {
                        // Guards against a null or empty stack trace, so the log shows null
                        // instead of throwing.
                        String firstLine = (e.getStackTrace() != null && e.getStackTrace().length > 0 && e.getStackTrace()[0] != null) ? e.getStackTrace()[0].toString() : null;
                        VPLog.cp(TAG, "Exception reported(" + e.getMessage() + ") : " + firstLine);
                        if( reportCallback != null ) {
                            reportCallback.afterReport(e);
                        }
                    } else {
                        VPLog.cp(TAG, "FAILED to report Exception(" + e.getMessage() + ")!!!");
                        e.printStackTrace();
                    }
                } catch (Exception ee) {}
            }
        }.start();
    }

    /**
     * Each value after the exception fields is read inside its own try, so a failing source only
     * leaves out that key and the rest are still sent; a lookup that returns null is stored as
     * null.
     */
    private static HashMap<String, String> makeParams(final Throwable e)
    {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("methodName", getMethodName(e));
        params.put("className", getClassName(e));
        params.put("stackTrace", getStackTraceString(e));


        String ifa = null;

        // Device Info
        params.put("clientId", ElbeLor.getClientId());

        // SDK Info
        params.put("sdkCoreType", "Android");
        params.put("sdkCoreVersion", "1.0.38");
        params.put("sdkType", ElbeLor.SDK_TYPE);
        params.put("sdkVersion", ElbeLor.SDK_VERSION);

        try {
            params.put("session", SessionManager.getInstance().getSessionKey());
        } catch (Exception e2) {

        }

        try {
            params.put("eventTimestamp", DateTimeUtils.getCurrentTimestamp());
        } catch (Exception e2) {

        }

        try {
            // If acquiring the advertising id throws, ifa stays null for the deviceId call below;
            // if only the encryption throws, the raw id is still passed on there, but no ifa key
            // is added.
            ifa = IdentifierManager.getInstance().acquireAdvertisingId();
            params.put("ifa", Crypto.Aes128FromString(ifa, ElbeLor.getSecretKey()));
        } catch (Exception e2) {

        }

        try {
            params.put("deviceId", IdentifierManager.getInstance().acquireDeviceId(ifa));
        } catch (Exception e2) {

        }

        // App Info
        try {
            params.put("appVersion", AppInfo.getApplicationVersion());
        } catch (Exception e2) {

        }

        try {
            params.put("appId", AppInfo.getApplicationPackageName());
        } catch (Exception e2) {

        }

        // System Info
        try {
            params.put("country", SystemInfo.getInstance().getCountry());
        } catch (Exception e2) {

        }

        try {
            params.put("carrier", SystemInfo.getInstance().getCarrier());
        } catch (Exception e2) {

        }

        try {
            params.put("deviceModelName", SystemInfo.getInstance().getModelName());
        } catch (Exception e2) {

        }

        try {
            params.put("deviceOs", SystemInfo.getInstance().getOsName());
        } catch (Exception e2) {

        }

        try {
            params.put("deviceOsVersion", SystemInfo.getInstance().getOsVersion());
        } catch (Exception e2) {

        }

        return params;
    }

    /**
     * Takes frame 0, the innermost frame of the trace; returns null when the trace is null or
     * empty.
     */
    private static String getClassName(Throwable e) {
        return (e.getStackTrace() != null && e.getStackTrace().length > 0 && e.getStackTrace()[0] != null) ? e.getStackTrace()[0].getClassName() : null;
    }

    /**
     * Same frame-0 rule as getClassName, returning the method name instead.
     */
    private static String getMethodName(Throwable e) {
        return (e.getStackTrace() != null && e.getStackTrace().length > 0 && e.getStackTrace()[0] != null) ? e.getStackTrace()[0].getMethodName() : null;
    }

    private static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /**
     * Sets the host that exceptions are reported to.
     * @param apiHost
     */
    public static void setApiHost(String apiHost) {
        VPExceptionHandler.apiHost = apiHost;
    }

    private static String getApiHost() {
        // Both null and empty strings fall back to the built-in host.
        if (StringUtils.isEmpty(VPExceptionHandler.apiHost)) {
            return "https://analytics.elbelor.com";
        } else {
            return VPExceptionHandler.apiHost;
        }
    }

    public static String getUrl() {
        // A host H set through setApiHost yields H/v2/error.
        return VPExceptionHandler.getApiHost() + "/v2/error";
    }

    public static Map<String, String> getHeaders() {
        // Always null, so report passes null as the headers argument to Post.
        return null;
    }
}
