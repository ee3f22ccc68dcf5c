/*
 * Handles the point screen's header buttons. The left button logs and closes
 * InnovaluePointActivity, while the right button does nothing.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueOnClickListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

class PointDialogButtonListener implements InnovalueOnClickListener {

    final InnovaluePointActivity pointActivity;

    PointDialogButtonListener(InnovaluePointActivity activity) {
        pointActivity = activity;
    }

    /* left */
    @Override
	public void onLeftButtonClick() {
		Logger.debug("InnovaluePointActivity", "onLeftButtonClick()");
		pointActivity.finish();
	}

	/* right */
	@Override
	public void onRightButtonClick() {
	}
}
