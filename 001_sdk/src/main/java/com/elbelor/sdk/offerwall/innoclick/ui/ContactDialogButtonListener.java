/*
 * Handles the two buttons wired to the contact screen. The left button closes that screen. The
 * right button opens the point-history screen and passes on the same user data under the "mUser"
 * extra.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.content.Intent;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueOnClickListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

class ContactDialogButtonListener implements InnovalueOnClickListener {

    final InnovalueContactActivity contactActivity;

    ContactDialogButtonListener(InnovalueContactActivity activity) {
        contactActivity = activity;
    }

    /* left */
    @Override
    public void onLeftButtonClick() {
        Logger.debug("InnovalueContactActivity", "onLeftButtonClick()");
        contactActivity.finish();
    }

    /* right */
    @Override
    public void onRightButtonClick() {
        Logger.debug("InnovalueContactActivity", "onRightButtonClick()");
        Intent intent = new Intent(contactActivity.getApplicationContext(), InnovaluePointActivity.class);
        // InnovaluePointActivity reads this extra in onCreate, and it closes itself with an error
        // toast if the extra is absent.
        intent.putExtra("mUser", contactActivity.userData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contactActivity.startActivity(intent);
    }
}
