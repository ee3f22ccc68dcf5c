package com.elbelor.sdk.offerwall.callback;

/**
 * Every callback takes only strings, so any numeric value arrives as text.
 */
public interface TrackingListener {
    public void reportScreen(String screenId);
    public void reportEvent(String offerId, String event);
    public void reportError(String error);
    public void reportValue(String key, String value);
}
