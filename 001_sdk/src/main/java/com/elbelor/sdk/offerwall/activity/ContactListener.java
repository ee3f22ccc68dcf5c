/*
 * Reports the outcome of a contact inquiry back to ContactActivity: onOpen hides the progress,
 * shows the registered message in the user's language and closes the activity, while onMessage
 * hides the progress and shows the given text.
 */
package com.elbelor.sdk.offerwall.activity;

import android.widget.Toast;

import com.elbelor.sdk.offerwall.callback.MessageListener;
import com.elbelor.sdk.offerwall.log.Logger;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;

class ContactListener implements MessageListener
{
	final ContactActivity activity;

	ContactListener(ContactActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onOpen()
	{
		Logger.logInfo("InnovalueContactActivity", "onSuccess()");
		activity.hideProgress();
		Toast.makeText(activity.getApplicationContext(), LocalizedStrings.getLocalizedString(LocalizedStrings.INQUIRY_REGISTERED_MSG, activity.user.getUserInfo().getLanguage()), Toast.LENGTH_LONG).show();
		activity.finish();
	}
	 
	@Override
	public void onMessage(String msg)
	{
		Logger.logInfo("InnovalueContactActivity", "onError() : msg="+msg);
		activity.hideProgress();
		// The activity is not finished here, so the contact screen stays open.
		Toast.makeText(activity.getApplicationContext(), msg , Toast.LENGTH_LONG).show();
	}
}
