/*
 * Runnable that carries an activity, an ad id and an ad list, so that the manager's
 * treatOpenInternal can run with them later on whichever thread runs it.
 */
package com.elbelor.sdk;

import android.app.Activity;

import java.util.ArrayList;

class TreatOpenTask implements Runnable {
    final AdManager manager;
    final Activity activity;
    final String id;
    final ArrayList ads;

    TreatOpenTask(AdManager manager, Activity activity, String id, ArrayList ads) {
        this.manager = manager;
        this.activity = activity;
        this.id = id;
        this.ads = ads;
    }

    @Override
    public void run() {
        manager.treatOpenInternal(activity, id, ads);
    }
}
