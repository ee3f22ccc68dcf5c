/*
 * Runnable that logs that install-referrer tracking finished and records it through
 * SdkPreferences.markReferrerSent.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.util.Logger;

class ReferrerCompleteTask implements Runnable {

    final Tracker owner;

    ReferrerCompleteTask(Tracker tracker) {
        owner = tracker;
    }

    @Override
    public void run() {
        Logger.verbose(Tracker.TAG, "trackInstallReferrer is done. installed save");
        SdkPreferences.markReferrerSent();
    }
}
