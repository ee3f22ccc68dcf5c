package com.elbelor.sdk.offerwall;

/**
 * Callback interface for receiving the result of using points
 */
public interface UsePointListener {
    /**
     * called when succeeded
     * @param points point value received
     * @param message the server's message
     */
    void used(int points, String message);
    /**
     * Called when using points fails or its result is not a number.
     */
    void failedToUse(String message);
}
