/*
 * Handles the outcome of an ad list load for an InnovalueAdListView. On success it rebuilds the
 * list, and on error it shows the message in a long toast; either way it hides the spinner and
 * then calls the host's callback if one was given.
 */
package com.elbelor.sdk.offerwall.innoclick.ui.view;

import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.listener.ListListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

class AdLoadListener implements ListListener {
    final InnovalueAdListView view;

    AdLoadListener(InnovalueAdListView view){
        this.view = view;
    }

    @Override
    public void onReceive() {
        Logger.debug("InnovalueAdListView", "_listListener - onLoadComplete()");
        // updateList runs before the host callback, so the callback fires only after the filtered
        // list is bound.
        this.view.updateList();
        this.view.hideProgress();

        if (this.view.loadListener != null) {
            this.view.loadListener.onReceive();
        }
    }

    @Override
    public void onError(String msg) {
        Logger.error("InnovalueAdListView", "onLoadError() : errorCode=" + msg);
        Toast.makeText(this.view.context, msg, Toast.LENGTH_LONG).show();
        this.view.hideProgress();

	    if(this.view.loadListener != null){
		    this.view.loadListener.onError();
	    }
    }
}
