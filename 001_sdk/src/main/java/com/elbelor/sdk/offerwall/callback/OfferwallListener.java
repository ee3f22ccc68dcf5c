package com.elbelor.sdk.offerwall.callback;

/**
 * OfferwallListener is used to track offerwall status.
 */
public interface OfferwallListener {
    /**
     * The point value arrives as an int, and the serverSide flag is passed alongside the point
     * name and unit.
     */
    public void onOfferwallOpened(String pointName, String pointUnit, int pointValue, boolean serverSide);
    public void onOfferwallError(String error);
    public void onOfferwallClosed(String error);
    public void onOfferwallReady();
}
