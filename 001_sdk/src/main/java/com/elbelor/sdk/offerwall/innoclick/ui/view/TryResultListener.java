/*
 * Handles a TryLoader reply. On success it hides the spinner and shows an InnovaluePopupView for
 * the item at the reported position, using the list's point unit and the user's locale. On error
 * it reloads the list and shows the message in a toast.
 */
package com.elbelor.sdk.offerwall.innoclick.ui.view;

import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueTryResponse;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

class TryResultListener implements com.elbelor.sdk.offerwall.innoclick.listener.TryListener {
    final InnovalueAdListView view;

    TryResultListener(InnovalueAdListView view){
        this.view = view;
    }

    @Override
    public void onReceive(InnovalueTryResponse adTryResult, int position) {
        Logger.debug("InnovalueAdListView", "_tryListener - onLoadComplete()");
        this.view.hideProgress();
        new InnovaluePopupView(this.view.context, adTryResult, this.view.adLoader.getAdList().getAd(position), this.view.adLoader.getAdList().getPointUnit(), this.view.userData.getUser().getLocaleCode(), this.view.userData.isScreenOrientationPortrait()).show();
    }

    @Override
    public void onError(String msg) {
        Logger.error("InnovalueAdListView", "_tryListener - onLoadError() : msg=" + msg);
        // The reload ends in AdLoadListener, which hides the spinner that tryItem showed.
        this.view.requestAds();
        Toast.makeText(this.view.context, msg, Toast.LENGTH_LONG).show();
    }
}
