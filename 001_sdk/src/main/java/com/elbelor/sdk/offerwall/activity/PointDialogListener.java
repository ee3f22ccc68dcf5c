package com.elbelor.sdk.offerwall.activity;

import com.elbelor.sdk.offerwall.callback.ActionListener;
import com.elbelor.sdk.offerwall.log.Logger;

/**
 * Closing the dialog does nothing; only its button click finishes PointActivity.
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
