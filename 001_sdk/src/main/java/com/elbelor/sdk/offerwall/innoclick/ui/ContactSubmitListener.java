/*
 * Reacts to the outcome of sending the contact form. Success hides the loading indicator, shows
 * the localized inquiry-registered toast and closes the screen. An error hides the indicator and
 * shows the raw message but keeps the screen open, so the entered values stay in place for another
 * submit.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueContactListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

class ContactSubmitListener implements InnovalueContactListener {

    final InnovalueContactActivity contactActivity;

    ContactSubmitListener(InnovalueContactActivity activity) {
        contactActivity = activity;
    }

    @Override
	public void onSuccess() {
		Logger.debug("InnovalueContactActivity", "onSuccess()");
		contactActivity.hideLoading();
		Toast.makeText(contactActivity.getApplicationContext(), LocalizedText.localize(LocalizedText.INQUIRY_REGISTERED, contactActivity.userData.getUser().getLocaleCode()), Toast.LENGTH_LONG).show();
		contactActivity.finish();
	}

	@Override
	public void onError(String msg) {
		Logger.debug("InnovalueContactActivity", "onError() : msg=" + msg);
		contactActivity.hideLoading();
		Toast.makeText(contactActivity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
}
