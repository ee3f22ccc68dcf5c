/*
 * Receives the result of loading the contact form's option list. On success it hides the loading
 * indicator, hands the options to the activity and binds the option listeners. On failure it shows
 * the loader's message and closes the contact screen, so the form is never left open without
 * options.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueContactList;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueContactListListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

class ContactLoadListener implements InnovalueContactListListener {

    final InnovalueContactActivity contactActivity;

    ContactLoadListener(InnovalueContactActivity activity) {
        contactActivity = activity;
    }

    @Override
	public void onLoadComplete(InnovalueContactList optionList) {
		Logger.debug("InnovalueContactActivity", "onLoadComplete");
		contactActivity.hideLoading();
		// The options must be loaded before the spinner listeners that show them are bound.
		contactActivity.loadOptions(optionList);
		contactActivity.bindSpinnerListeners();

	}

	@Override
	public void onLoadError(String msg) {
		Logger.e("InnovalueContactActivity", "onLoadError : msg=" + msg);
		// The message is shown exactly as the loader reported it, without localization.
		Toast.makeText(contactActivity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		contactActivity.hideLoading();
		// The toast uses the application context, so it can stay on screen after this activity has
		// finished.
		contactActivity.finish();
	}
}
