/*
 * Runnable that logs that install tracking finished and records the installed flag through
 * SdkPreferences.markInstalled.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.util.Logger;

class InstallCompleteTask implements Runnable {

    final Tracker owner;

    InstallCompleteTask(Tracker tracker) {
        owner = tracker;
    }

    @Override
    public void run() {
        Logger.verbose(Tracker.TAG, "trackInstall is done. installed save");
        SdkPreferences.markInstalled();
    }
}
