/*
 * Handles the two buttons in the offerwall header. The left button opens the contact screen in a
 * new task and passes along the activity's user data; the right button closes the offerwall.
 */
package com.elbelor.sdk.offerwall.innoclick;

import android.content.Intent;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueOnClickListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.ui.InnovalueContactActivity;

class InnovalueContactDialogListener implements InnovalueOnClickListener
{
    
    final InnovalueSDKActivity activity;
    
    InnovalueContactDialogListener(InnovalueSDKActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onLeftButtonClick()
    {
        Logger.debug("InnocashAdSDKActivity", "onLeftButtonClick()");
        // Clearing the flag makes the offerwall's next onResume skip its list reload once, so
        // returning from the contact screen keeps the current list.
        activity.isRefresh = false;
        Intent intent = new Intent(activity.getApplicationContext(), InnovalueContactActivity.class);
        intent.putExtra("mUser", activity.userData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
    
    @Override
    public void onRightButtonClick()
    {
        Logger.debug("InnocashAdSDKActivity", "onRightButtonClick()");
        activity.finish();
    }
}
