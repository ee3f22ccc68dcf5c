/*
 * Looks up the telephony device ID and the advertising ID on a background thread, then reports
 * back on the main thread. If both IDs were found, it stores them in the SDK's shared user data
 * and calls the init listener's onReceive. Otherwise it calls onError.
 */
package com.elbelor.sdk.offerwall.innoclick;

import android.content.Context;
import android.os.AsyncTask;

class InnovalueDeviceIdTask extends AsyncTask<Void, Void, Void>
{
    
    final InnovalueSDK sdk;
    private Context context;
    private String deviceId = null;
    private String advertisingId = null;
    
    InnovalueDeviceIdTask(InnovalueSDK sdk, Context context)
    {
        super();
        this.sdk = sdk;
        this.context = context;
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
        // Both lookups return null on failure instead of throwing, so doInBackground always
        // completes and onPostExecute decides the outcome.
        deviceId = sdk.fetchDeviceId(context);
        advertisingId = sdk.fetchAdvertisingId(context);
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        // Both IDs are required; if either is null, neither is stored and only onError is called.
        if (deviceId == null || advertisingId == null)
        {
            sdk.initListener.onError();
        }
        else
        {
            sdk.userData.getUser().setDeviceID(deviceId);
            sdk.userData.getUser().setAdID(advertisingId);
            sdk.initListener.onReceive();
        }
    }
}
