package com.elbelor.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.system.SdkPreferences;

/**
 * Receives the open broadcast that a tapped push notification or the popup's open button sends.
 * The push is kept as the pending push open, which is handled at once and brings the host app
 * forward; PushHelper.handlePushOpenIfExists tracks it only once.
 */
public class PushOpenSender extends BroadcastReceiver {
	public static final String ACTION_NOTIFICATION_OPENED = "com.elbelor.sdk.push.NOTIFICATION_OPENED";

	@Override
	public void onReceive(Context context, Intent intent) {
		PushModel push = intent.getParcelableExtra("vp_push_data");
		if (push == null) {
			return;
		}
		SdkPreferences.setPushData(context, push.toJson());
		SdkPreferences.setPushOpenRequested(context);
		ElbeLor.getInstance().handlePushOpenIfExists(context);

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("vp_package_name"));
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}
}
