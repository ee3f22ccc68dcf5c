/*
 * Click handler attached to the top bar's left button area; each click calls the supplied
 * ActionListener's onClick.
 */
package com.elbelor.sdk.offerwall.cache;

import android.view.View;

import com.elbelor.sdk.offerwall.callback.ActionListener;

final class BackClickListener implements View.OnClickListener {

    final ActionListener callback;

    BackClickListener(ActionListener callback) {
        this.callback = callback;
    }

    @Override public void onClick(View v) {
        callback.onClick();
    }
}
