/*
 * Top-bar button handler for OfferwallActivity. A left-button click opens ContactActivity with the
 * activity's settings, and the close action finishes the offerwall screen.
 */
package com.elbelor.sdk.offerwall.core;

import android.content.Intent;

import com.elbelor.sdk.offerwall.activity.ContactActivity;
import com.elbelor.sdk.offerwall.callback.ActionListener;
import com.elbelor.sdk.offerwall.log.Logger;

class ActivityButtonListener implements ActionListener {
    final OfferwallActivity activity;
    
    ActivityButtonListener(OfferwallActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick() {
        Logger.logInfo("InnocashAdSDKActivity", "onLeftButtonClick()");
        // Cleared so that the onResume after returning from the contact screen skips one list
        // refresh and only re-arms the flag.
        activity.refreshPending = false;
        Intent intent = new Intent(activity.getApplicationContext(), ContactActivity.class);
        intent.putExtra("mUser", activity.userData);
        activity.startActivity(intent);
    }
    
    @Override
    public void onClose() {
        Logger.logInfo("InnocashAdSDKActivity", "onRightButtonClick()");
        activity.finish();
    }
}
