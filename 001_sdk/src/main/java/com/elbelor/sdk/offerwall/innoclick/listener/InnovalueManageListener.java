package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * Four callbacks; only onError carries data, an int code and a message.
 */
public interface InnovalueManageListener {
    void run();

    void onResponse();

    void onComplete();

    void onError(int errCode, String errMsg);
}
