/*
 * Declares callbacks for start, finish and cancel, plus a numeric status with a message.
 */
package com.elbelor.sdk.offerwall.callback;

public interface StatusListener {
    public void onStart();
    public void onFinish();
    public void onCancel();
    public void onStatus(int status, String message);
}
