/*
 * Handles the two header buttons of the contact-us screen. The left button logs and closes the
 * owning activity, and the right button does nothing.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueOnClickListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

class ContactUsLeftClickListener implements InnovalueOnClickListener {

	private final InnovalueContactUSActivity activity;
	
	ContactUsLeftClickListener(InnovalueContactUSActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLeftButtonClick() {
        Logger.i(InnovalueContactUSActivity.TAG, "onLeftButtonClick()");
        // This goes through the activity's overridden finish, so closing also suppresses the exit
        // animation.
        activity.finish();
	}

	@Override
	public void onRightButtonClick() {		

	}
	
}
