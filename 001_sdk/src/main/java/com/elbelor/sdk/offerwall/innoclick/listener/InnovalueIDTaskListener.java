package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * Success and error callbacks for device and account IDs, plus one passing androidId,
 * advertisingId and macAddress together.
 */
public interface InnovalueIDTaskListener {
    void onReceivedDeviceID(String device_id);
    void onErrorDeviceID();

    void onReceivedAccount(String acc_id);
    void onErrorAccountID();

    void onReceivedIDTask(String androidId, String advertisingId, String macAddress);
}
