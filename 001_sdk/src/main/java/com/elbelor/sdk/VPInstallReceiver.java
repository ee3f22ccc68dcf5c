/*
 * Handles the INSTALL_REFERRER broadcast. It stores the referrer in SdkPreferences, announces it
 * with ACTION_RECEIVED_INSTALL_REFERRER, then hands the same intent to each receiver class named
 * in this receiver's manifest meta-data.
 */
package com.elbelor.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.util.Logger;

import java.util.Iterator;
import java.util.Set;

public class VPInstallReceiver extends BroadcastReceiver {
	private static final String TAG = "VPInstallReceiver";
	
	public static final String ACTION_RECEIVED_INSTALL_REFERRER = "com.elbelor.sdk.VPInstallReceiver.ACTION_RECEIVED_INSTALL_REFERRER";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Any other action returns at once and is not forwarded.
		if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
			return;
		}
		
		try {
			final Bundle extras = intent.getExtras();
			if (extras == null) {
				return;
			}
			final String referrer = extras.getString("referrer");
			Logger.checkPoint(TAG, "install_referrer is: " + referrer);
			SdkPreferences.setReferrer(context, referrer);
			context.sendBroadcast(new Intent(ACTION_RECEIVED_INSTALL_REFERRER));
		} catch (final Exception e) {
			ErrorReporter.report(e);
		}
		
		// Forwarding still runs when storing throws, but not when the extras are null, since that
		// case returns early.
		forwardToOtherReceivers(context, intent);
	}

	// Passes the referrer intent on to the receivers named in this receiver's meta-data
	private void forwardToOtherReceivers(final Context context, final Intent intent) {
		try {
			final PackageManager pm = context.getPackageManager();
			ActivityInfo ai = pm.getReceiverInfo(new ComponentName(context, VPInstallReceiver.class.getName()), PackageManager.GET_META_DATA);
			if (ai == null) {
				return;
			}
			final Bundle metaDatas = ai.metaData;
			if (metaDatas == null) {
				return;
			}
			final Set<String> keys = metaDatas.keySet();
			final Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				final String key = iter.next();
				// Each meta-data value must be a fully qualified BroadcastReceiver class with a
				// no-argument constructor. The catch wraps the whole loop, so the first failure
				// skips every remaining receiver.
				final String receiverClassName = metaDatas.getString(key);
				final BroadcastReceiver receiverInstance = (BroadcastReceiver) Class.forName(receiverClassName).newInstance(); 
				receiverInstance.onReceive(context, intent);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return;
	}
}
