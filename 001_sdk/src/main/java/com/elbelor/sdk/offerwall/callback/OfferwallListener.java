package com.elbelor.sdk.offerwall.callback;

/**
 * OfferwallListener is used to track offerwall status.
 */
public interface OfferwallListener {
    /**
     * Called when an offer is tapped, with the ad's mid, its package name, its item position and
     * tryNow, which is true when the item itself is tapped and false for its install-check button.
     */
    public void onOfferwallOpened(String mid, String packageName, int position, boolean tryNow);
    public void onOfferwallError(String error);
    public void onOfferwallClosed(String error);
    public void onOfferwallReady();
}
