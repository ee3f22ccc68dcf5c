package com.elbelor.sdk.offerwall.innoclick.ui;

import android.view.View;

/**
 * Sets spinnerState to 2 first, then passes the second option's button to doOptionClick.
 */
class ContactOptionTwoClickListener implements View.OnClickListener {

    final InnovalueContactActivity contactActivity;

    ContactOptionTwoClickListener(InnovalueContactActivity activity) {
        contactActivity = activity;
    }

    @Override
    public void onClick(View v) {

		contactActivity.spinnerState = 2;
		contactActivity.doOptionClick(contactActivity.typeSpinner);
    }
}
