package com.elbelor.sdk.offerwall.innoclick.ui;

import android.view.View;

/**
 * Same behaviour as ContactOptionOneClickListener: sets spinnerState 1, then calls doOptionClick
 * with the first button.
 */
class ContactOptionOneFallbackClickListener implements View.OnClickListener {

    final InnovalueContactActivity contactActivity;

    ContactOptionOneFallbackClickListener(InnovalueContactActivity activity) {
        contactActivity = activity;
    }

    @Override
    public void onClick(View v) {

		contactActivity.spinnerState = 1;
		contactActivity.doOptionClick(contactActivity.adSpinner);
    }
}
