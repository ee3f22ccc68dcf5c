package com.elbelor.sdk.offerwall;

/**
 * Callback interface for receiving the result of requesting points
 */
public interface GetPointListener {
    /**
     * called when succeeded getting points
     * @param points point value received
     * @param message the server's message
     */
    void got(int points, String message);
    /**
     * Called when the point request fails or its result is not a number.
     */
    void failedToGet(String message);
}
