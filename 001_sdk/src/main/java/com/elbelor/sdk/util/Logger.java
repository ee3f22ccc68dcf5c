/*
 * Static logging front end: each call writes to Logcat under the fixed tag "ElbeLor" when its
 * level passes the static threshold. It also forwards the raw tag and message to an optional
 * LogListener. Check points go in addition to an optional CheckPointListener. The default
 * threshold LEVEL_ERROR hides verbose, debug, info and warn output from Logcat but still prints
 * check points, while LEVEL_NONE silences all of them.
 */
package com.elbelor.sdk.util;

import android.util.Log;

import com.elbelor.sdk.ElbeLor;

public class Logger {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_NONE = 99;

    /**
     * Lower numbers are more verbose; a message prints when level is at or below its own constant.
     */
    private static int level = LEVEL_ERROR;

    private static final String TAG = "ElbeLor";

    private static CheckPointListener checkPointListener = null;

    private static LogListener logListener = null;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void setLogListener(LogListener logListener) {
        Logger.logListener = logListener;
    }

    /**
     * For tag "ElbeLorCore" the Logcat line reads "[E.L.C.v<version>] message", with the version
     * taken from ElbeLor.SDK_CORE_VERSION.
     */
    public static void verbose(String tag, String message) {
        if ( level <= LEVEL_VERBOSE )
            Log.v(TAG, "[" + formatTag(tag) + "v" + ElbeLor.SDK_CORE_VERSION + "] " + message);

        // Listener calls ignore level, so a listener sees every message even when Logcat shows
        // none.
        if (logListener != null) {
            logListener.onVerbose(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if ( level <= LEVEL_DEBUG )
            Log.d(TAG, "[" + formatTag(tag) + "v" + ElbeLor.SDK_CORE_VERSION + "] " + message);

        if (logListener != null) {
            logListener.onDebug(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if ( level <= LEVEL_INFO )
            Log.i(TAG, "[" + formatTag(tag) + "v" + ElbeLor.SDK_CORE_VERSION + "] " + message);

        if (logListener != null) {
            logListener.onInfo(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if ( level <= LEVEL_WARN )
            Log.w(TAG, "[" + formatTag(tag) + "v" + ElbeLor.SDK_CORE_VERSION + "] " + message);

        if (logListener != null) {
            logListener.onWarn(tag, message);
        }
    }

    public static void checkPoint(String tag, String message) {
        // Printed at debug priority but gated by the error threshold, so any level up to
        // LEVEL_ERROR shows it.
        if ( level <= LEVEL_ERROR )
            Log.d(TAG, "[CheckPoint] " + message);

        if (checkPointListener != null) {
            checkPointListener.onCheckPoint(message);
        }

        if (logListener != null) {
            logListener.onCheckPointLogged(tag, message);
        }
    }

    /**
     * Null gives "". Each run of non-uppercase characters becomes ".". Example: "ElbeLorCore"
     * becomes "E.L.C.".
     */
    private static String formatTag(String tag) {
        if (tag == null) {
            return "";
        }

        return tag.replaceAll("[^A-Z]+", ".");
    }
}
