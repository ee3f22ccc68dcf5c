package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * Success carries no data; failure passes a message string.
 */
public interface InnovalueContactListener {
    void onSuccess();

    void onError(String msg);
}
