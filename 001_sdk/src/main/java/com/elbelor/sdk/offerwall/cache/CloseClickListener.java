/*
 * Click handler attached to the top bar's right button area; each click calls the supplied
 * ActionListener's onClose.
 */
package com.elbelor.sdk.offerwall.cache;

import android.view.View;

import com.elbelor.sdk.offerwall.callback.ActionListener;

final class CloseClickListener implements View.OnClickListener {

    final ActionListener callback;

    CloseClickListener(ActionListener callback) {
        this.callback = callback;
    }

    @Override public void onClick(View v) {
        callback.onClose();
    }
}
