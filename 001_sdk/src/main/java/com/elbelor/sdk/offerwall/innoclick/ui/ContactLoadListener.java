package com.elbelor.sdk.offerwall.innoclick.ui;

import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.data.ContactOptionList;
import com.elbelor.sdk.offerwall.innoclick.listener.ContactSearchListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

/**
 * Handles loading the contact options. Both outcomes hide the loading view first.
 */
class ContactLoadListener implements ContactSearchListener {

    final InnovalueContactActivity contactActivity;

    ContactLoadListener(InnovalueContactActivity activity) {
        contactActivity = activity;
    }

    @Override
	public void onLoadComplete(ContactOptionList optionList) {
		Logger.debug("InnovalueContactActivity", "onLoadComplete");
		contactActivity.hideLoading();
		// The list must be stored before refreshOptions, which draws from it.
		contactActivity.setOptionList(optionList);
		contactActivity.refreshOptions();

	}

	@Override
	public void onLoadError(String msg) {
		// A failed load shows the message and closes the screen rather than leaving a form with no
		// options.
		Logger.e("InnovalueContactActivity", "onLoadError : msg=" + msg);
		Toast.makeText(contactActivity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		contactActivity.hideLoading();
		contactActivity.finish();
	}
}
