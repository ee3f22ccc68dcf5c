package com.elbelor.sdk.offerwall.innoclick.ui;

import android.view.View;

/**
 * Same behaviour as ContactOptionTwoClickListener: sets spinnerState 2, then calls doOptionClick
 * with the second button.
 */
class ContactOptionTwoFallbackClickListener implements View.OnClickListener {

    final InnovalueContactActivity contactActivity;

    ContactOptionTwoFallbackClickListener(InnovalueContactActivity activity) {
        contactActivity = activity;
    }

    @Override
    public void onClick(View v) {

		contactActivity.spinnerState = 2;
		contactActivity.doOptionClick(contactActivity.typeSpinner);
    }
}
