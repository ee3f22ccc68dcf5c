/*
 * Routes SDK log messages to logcat under one shared tag, filtered by a global level, and forwards
 * every message to an optional FullCallback whatever the level. Lower level constants are more
 * verbose: a message is written when LEVEL is at or below the method's own level, so the default
 * RELEASE writes only cp checkpoints and DISABLED writes none.
 */
package com.elbelor.sdk.util;

import android.util.Log;

public final class VPLog {

    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int RELEASE = 4;
    public static final int DISABLED = 99;

    private static int LEVEL = RELEASE;
    private static final String TAG = "ElbeLor";

    public static interface Callback {
        void cp(String msg);
    }

    public static interface FullCallback {
        void v(String tag, String msg);
        void d(String tag, String msg);
        void i(String tag, String msg);
        void w(String tag, String msg);
        void cp(String tag, String msg);
    }

    private static Callback callback = null;
    private static FullCallback fullCallback = null;

    public static void setLevel(int level) {
        LEVEL = level;
    }

    public static void setFullCallback(FullCallback fullCallback) {
        VPLog.fullCallback = fullCallback;
    }




    public static void v(String tag, String msg) {
        if (LEVEL <= VERBOSE) {
            // The prefix carries the shortened caller tag followed by a fixed suffix before the
            // message.
            Log.v(TAG, "[" + shrinkTag(tag) + "v" + "1.3.39" + "] " + msg);
        }

        if (fullCallback != null) {
            fullCallback.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= DEBUG) {
            Log.d(TAG, "[" + shrinkTag(tag) + "v" + "1.3.39" + "] " + msg);
        }

        if (fullCallback != null) {
            fullCallback.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= INFO) {
            Log.i(TAG, "[" + shrinkTag(tag) + "v" + "1.3.39" + "] " + msg);
        }

        if (fullCallback != null) {
            fullCallback.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LEVEL <= WARN) {
            Log.w(TAG, "[" + shrinkTag(tag) + "v" + "1.3.39" + "] " + msg);
        }

        if (fullCallback != null) {
            fullCallback.w(tag, msg);
        }
    }


    public static void cp(String tag, String msg) {
        if (LEVEL <= RELEASE) {
            // Checkpoints skip the tag prefix in logcat, but the caller's tag still reaches the
            // full callback.
            Log.i(TAG, "[CheckPoint] " + msg);
        }

        if (callback != null) {
            callback.cp(msg);
        }

        if (fullCallback != null) {
            fullCallback.cp(tag, msg);
        }
    }

    private static String shrinkTag(String tag) {
        if (tag == null) {
            return "";
        }

        // Each run of characters other than A–Z becomes one dot, so DateTimeUtils becomes D.T.U.
        // and an all-lowercase tag becomes a single dot.
        return tag.replaceAll("[^A-Z]+", ".");
    }
}
