package com.elbelor.sdk.offerwall.innoclick.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {
    /**
     * The system builds manifest-declared receivers through this public no-argument constructor.
     */
    public InstallReferrerReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
