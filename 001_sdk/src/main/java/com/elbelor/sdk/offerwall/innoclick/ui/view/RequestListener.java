/*
 * Receives row actions from the adapter and results from ContactRequestLoader. A row action either
 * starts a try, or, when the app is installed, may open it and then sends a contact request.
 * Success queues the item for removal, marks the view as earned and reloads the list; failure
 * shows the message and reloads. onMoreClick opens the contact screen.
 */
package com.elbelor.sdk.offerwall.innoclick.ui.view;

import android.content.Intent;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.listener.ContactRequestListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.network.ContactRequestLoader;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;
import com.elbelor.sdk.offerwall.innoclick.ui.InnovalueContactActivity;

class RequestListener implements ContactRequestListener {
    final InnovalueAdListView view;
    RequestListener(InnovalueAdListView view){
        this.view = view;
    }

    @Override
	public void onItemClick(String mid, String pkgName, int position, boolean isTryNow) {
		Logger.debug("InnovalueAdListView", "startADReq()");
		this.view.showProgress();
		// Try-now is checked first. A package that is not installed gets an "install not
		// confirmed" toast and falls back to a try.
		if (isTryNow){
			this.view.tryItem(position);
		} else if (!this.view.isInstalled(pkgName)){
			Toast.makeText(this.view.context, LocalizedText.localize(LocalizedText.INSTALL_NOT_CONFIRMED, this.view.userData.getUser().getLocaleCode()), Toast.LENGTH_LONG).show();
			this.view.tryItem(position);
		} else {
			// When getExecute() is 1, the installed app is opened first; in either case the
			// contact request is sent afterwards.
			if (this.view.adLoader.getAdList().getAd(position).getExecute() == 1) {
				Intent launchIntent = this.view.context.getPackageManager().getLaunchIntentForPackage(pkgName);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.view.context.startActivity(launchIntent);
			}
			// Passing requestListener back means this same object receives onSuccess or onError.
			this.view.contactRequest = new ContactRequestLoader(this.view.context, mid, this.view.userData.getUser(), this.view.requestListener);
			this.view.contactRequest.load();
		}
	}

	@Override
	public void onSuccess(String itemId) {
		Logger.debug("InnovalueAdListView", "onLoadComplete()");
        Toast.makeText(this.view.context, LocalizedText.localize(LocalizedText.POINTS_EARNED, this.view.userData.getUser().getLocaleCode()), Toast.LENGTH_LONG).show();
        // updateList uses removeId once the reload finishes, so the rewarded item is missing from
        // the refreshed list.
        this.view.removeId = itemId;
        this.view.earned = true;
        this.view.requestAds();
	}

    @Override
    public void onError(String msg) {
        Logger.debug("InnovalueAdListView", "onLoadError()");
        Toast.makeText(this.view.context, msg, Toast.LENGTH_LONG).show();
        // A failed request still reloads the list, which also hides the spinner shown in
        // onItemClick.
        this.view.requestAds();
    }

    @Override
	public void onMoreClick() {
		Logger.debug("InnovalueAdListView", "startContact()");

		Intent intent = new Intent(this.view.context, InnovalueContactActivity.class);
		intent.putExtra("mUser", this.view.userData);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.view.context.startActivity(intent);
	}
}
