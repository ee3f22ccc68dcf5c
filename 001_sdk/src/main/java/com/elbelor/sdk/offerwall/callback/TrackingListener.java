/*
 * Declares reporting callbacks for screens and errors, and for events or values carrying point
 * amounts as strings.
 */
package com.elbelor.sdk.offerwall.callback;

public interface TrackingListener {
    public void reportScreen(String message);
    public void reportEvent(String message, String totalPoints);
    public void reportError(String error);
    public void reportValue(String message, String remainingPoints);
}
