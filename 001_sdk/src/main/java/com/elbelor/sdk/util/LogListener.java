/*
 * Receives each Logger message with its tag whatever the Logcat level, through one method per kind
 * of call.
 */
package com.elbelor.sdk.util;

public interface LogListener {
    void onVerbose(String tag, String message);
    void onDebug(String tag, String message);
    void onInfo(String tag, String message);
    void onWarn(String tag, String message);
    void onCheckPointLogged(String tag, String message);
}
