package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * Load completion passes no data; only the error callback carries a message.
 */
public interface InnovalueListLoaderListener {
    void onLoadComplete();

    void onLoadError(String msg);
}
