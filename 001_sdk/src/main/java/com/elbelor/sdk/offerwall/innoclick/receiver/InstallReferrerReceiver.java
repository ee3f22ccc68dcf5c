package com.elbelor.sdk.offerwall.innoclick.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elbelor.sdk.offerwall.innoclick.preference.Preferences;

public class InstallReferrerReceiver extends BroadcastReceiver {
    /**
     * The system builds manifest-declared receivers through this public no-argument constructor.
     */
    public InstallReferrerReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept for the tracking loader, which sends it with every tracking post.
        Preferences.getInstance().putReferrer(context, intent.getStringExtra("referrer"));
    }

}
