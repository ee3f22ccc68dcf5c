package com.elbelor.sdk.offerwall.activity;

import com.elbelor.sdk.offerwall.callback.ActionListener;
import com.elbelor.sdk.offerwall.log.Logger;

/**
 * Top-bar listener for PointActivity: the left button finishes the activity; the right button,
 * always hidden on the point screen, does nothing.
 */
class PointDialogListener implements ActionListener
{
	final PointActivity activity;

	PointDialogListener(PointActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClose()
	{}

	@Override
	public void onClick()
	{
		Logger.logInfo("InnovaluePointActivity", "onLeftButtonClick()");
		activity.finish();
	}
}
