package com.elbelor.sdk.offerwall;

/**
 * Callback interface for receiving the result of requesting points
 */
public interface GetPointListener {
    /**
     * called when succeeded getting points
     * @param points point value received
     */
    void got(int points);
    /**
     * Called when the point request fails or its result is not a number.
     */
    void failedToGet();
}
