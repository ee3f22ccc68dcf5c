/*
 * Background step of core initialization. It reads the telephony device ID and the advertising ID
 * on a worker thread, then on the main thread stores them in the core's user info and signals the
 * core's init callback.
 */
package com.elbelor.sdk.offerwall.core;

import android.content.Context;
import android.os.AsyncTask;

class DeviceIdTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String deviceId = null;
    private String advertisingId = null;
    final OfferwallCore offerwall;

    DeviceIdTask(OfferwallCore offerWall, Context context) {
        this.offerwall = offerWall;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        deviceId = offerwall.getDeviceId(context);
        advertisingId = offerwall.getAdvertisingId(context);
        return null;
    }
    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        // Both IDs are required: if either is null, onHide fires and the earlier IDs stay. The
        // callback is read now, so a newer initialize call's callback gets this result.
        if (deviceId != null && advertisingId != null) {
            offerwall.userData.getUserInfo().setDeviceId(deviceId);
            offerwall.userData.getUserInfo().setAdId(advertisingId);
            offerwall.initCallback.onShow();
        } else {
            offerwall.initCallback.onHide();
        }
    }
}
