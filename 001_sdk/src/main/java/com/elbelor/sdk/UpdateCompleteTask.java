/*
 * Runnable that logs that update tracking finished and, like the install path, records the
 * installed flag via SdkPreferences.markInstalled.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.util.Logger;

class UpdateCompleteTask implements Runnable {

    final Tracker owner;

    UpdateCompleteTask(Tracker tracker) {
        owner = tracker;
    }

    @Override
    public void run() {
        Logger.verbose(Tracker.TAG, "trackUpdate is done. installed save");
        SdkPreferences.markInstalled();
    }
}
