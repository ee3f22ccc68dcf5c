/*
 * Handles the Play Store INSTALL_REFERRER broadcast. Any other action is ignored. The receiver
 * stores the referrer extra through PreferenceHelper and announces it with
 * ACTION_RECEIVED_INSTALL_REFERRER. It then passes the same intent to each receiver class named in
 * its own manifest meta-data.
 */
package com.elbelor.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elbelor.sdk.system.PreferenceHelper;
import com.elbelor.sdk.util.VPLog;

public class VPInstallReceiver extends BroadcastReceiver {

    private static final String TAG = "VPInstallReceiver";

    public static final String ACTION_RECEIVED_INSTALL_REFERRER = "com.elbelor.sdk.VPInstallReceiver.ACTION_RECEIVED_INSTALL_REFERRER";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        if (! "com.android.vending.INSTALL_REFERRER".equals(action)) {
            return;
        }

        try {
            Bundle extras = intent.getExtras();
            // Returning here also skips forwarding. A failure while storing is only reported, and
            // forwarding still runs.
            if (extras == null) {
                return;
            }

            String referrerString = extras.getString("referrer");
            VPLog.cp(TAG, "install_referrer is: " + referrerString);

            PreferenceHelper.setReferrer(ctx, referrerString);
            Intent referrerReceivedIntent = new Intent(ACTION_RECEIVED_INSTALL_REFERRER);
            ctx.sendBroadcast(referrerReceivedIntent);

        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }

        forwardToOtherReceivers(ctx, intent);
    }

    // Passes the referrer intent on to the receivers named in this receiver's meta-data.
    private void forwardToOtherReceivers(Context ctx, Intent intent) {
        try {
            ComponentName componentName = new ComponentName(ctx, VPInstallReceiver.class.getName());
            ActivityInfo receiverInfo = ctx.getPackageManager().getReceiverInfo(componentName, PackageManager.GET_META_DATA);

            if (receiverInfo == null) return;

            Bundle receiverMetaData = receiverInfo.metaData;
            if (receiverMetaData == null) return;

            // Each meta-data value must be a BroadcastReceiver class name with a no-argument
            // constructor. It is called synchronously, and the one catch means the first failure
            // stops the rest.
            for (String key : receiverMetaData.keySet()) {
                String className = receiverMetaData.getString(key);
                BroadcastReceiver secondaryReceiver = (BroadcastReceiver) Class.forName(className).newInstance();
                secondaryReceiver.onReceive(ctx, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
