/*
 * Declares callbacks for an open event and for receiving a message string.
 */
package com.elbelor.sdk.offerwall.callback;

public interface MessageListener {
    public void onOpen();
    public void onMessage(String message);
}
