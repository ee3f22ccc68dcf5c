/*
 * Receives the result of loading the contact form's option list and updates ContactActivity to
 * match: success fills the option lists and wires the spinners, and failure shows the error text
 * and closes the screen.
 */
package com.elbelor.sdk.offerwall.activity;

import android.widget.Toast;

import com.elbelor.sdk.offerwall.callback.ItemListListener;
import com.elbelor.sdk.offerwall.data.ItemList;
import com.elbelor.sdk.offerwall.log.Logger;

class ContactLoadListener implements ItemListListener {
	final ContactActivity activity;

	ContactLoadListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemList(ItemList items) {
		Logger.logInfo("InnovalueContactActivity", "onLoadComplete");

		activity.hideProgress();

		activity.populateOptions(items);

		activity.bindSpinnerListeners();
	}

	@Override
	public void onItemListError(String error) {
		Logger.logError("InnovalueContactActivity", "onLoadError : msg=" + error);

		Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();

		activity.hideProgress();
		// The error text from the loader is shown unchanged, and the progress indicator is hidden
		// before the activity finishes.
		activity.finish();
	}
}
