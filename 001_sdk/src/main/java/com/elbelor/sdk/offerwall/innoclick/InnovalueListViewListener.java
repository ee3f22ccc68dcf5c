/*
 * Receives the offerwall list's load results for InnovalueSDKActivity. A load error closes the
 * screen. A received result sets the activity's flag so that its next onResume reloads the list.
 */
package com.elbelor.sdk.offerwall.innoclick;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListViewCallback;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

class InnovalueListViewListener implements InnovalueListViewCallback
{
    
    final InnovalueSDKActivity activity;
    
    InnovalueListViewListener(InnovalueSDKActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onError()
    {
        Logger.info("InnocashAdSDKActivity", "finish()");
        activity.finish();
    }
    
    @Override
    public void onReceive()
    {
        Logger.debug("InnocashAdSDKActivity", "onRefresh()");
        activity.isRefresh = true;
    }
}
