package com.elbelor.sdk.offerwall.innoclick.listener;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueTryResponse;

/**
 * Completion passes an InnovalueTryResponse plus an int status code; errors pass only a message.
 */
public interface InnovalueTryLoaderListener {
    void onLoadComplete(InnovalueTryResponse innovalueTryResponse, int statusCode);

    void onLoadError(String msg);
}
