package com.elbelor.sdk.offerwall.innoclick.ui;

import android.view.View;

/**
 * Sets spinnerState to 1 first, then passes the first option's button to doOptionClick.
 */
class ContactOptionOneClickListener implements View.OnClickListener {

    final InnovalueContactActivity contactActivity;

    ContactOptionOneClickListener(InnovalueContactActivity activity) {
        contactActivity = activity;
    }

    @Override
    public void onClick(View v) {

		contactActivity.spinnerState = 1;
		contactActivity.doOptionClick(contactActivity.adSpinner);
    }
}
