/*
 * Callback for the message of each Logger.checkPoint call.
 */
package com.elbelor.sdk.util;

public interface CheckPointListener {
    public void onCheckPoint(String checkPoint);
}
