package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * startADReq passes pid, device ID, ad count and mode; completion hands back the raw response
 * string.
 */
public interface InnovalueReqLoaderListener {
    void startADReq(String pid, String device_id, int ad_count, boolean mode);

    void onLoadComplete(String response);

    void onLoadError(String msg);
}
