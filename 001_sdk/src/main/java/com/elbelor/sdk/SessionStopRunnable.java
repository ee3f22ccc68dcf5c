/*
 * Ends one session reference when run: the session is stopped, with the push-open sender
 * unregistered, only when the count reaches exactly zero, and the check timer is cleared either
 * way.
 */
package com.elbelor.sdk;

import android.app.Activity;

import com.elbelor.sdk.util.Logger;

class SessionStopRunnable implements Runnable {

	final ElbeLor elbeLor;
	final Activity activity;

	SessionStopRunnable(ElbeLor elbeLor, Activity activity) {
		this.elbeLor = elbeLor;
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			elbeLor.sessionCount--;
			if (elbeLor.sessionCount == 0) {
				Logger.checkPoint("ElbeLor", "do stop session");
				
				elbeLor.getCore().unregisterPushOpenSender(activity);

				elbeLor.stopSession();
			} else {
				Logger.checkPoint("ElbeLor", "do keep session");
			}

			elbeLor.sessionCheckTimer = null;
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}
