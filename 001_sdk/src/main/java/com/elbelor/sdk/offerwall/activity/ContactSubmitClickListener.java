/*
 * Checks the contact form in ContactActivity and, if every field is filled, sends it as an
 * inquiry. Checks run in a fixed order, and the first failing check shows a localized short toast
 * and returns. Nothing is sent and no progress is shown until all six checks pass.
 */
package com.elbelor.sdk.offerwall.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.loader.CsRegisterLoader;

class ContactSubmitClickListener implements OnClickListener {
	final ContactActivity activity;

	ContactSubmitClickListener(ContactActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The placeholder label in the user's language. A spinner whose text still equals it
		// counts as not chosen.
		String choiceStr = LocalizedStrings.getLocalizedString(LocalizedStrings.CHOICE_LABEL, activity.user.getUserInfo().getLanguage());
		String name = activity.nameInput.getText().toString();
		String email = activity.emailInput.getText().toString();
		String phone = activity.phoneInput.getText().toString();
		String msg = activity.messageInput.getText().toString();

		// The first spinner must hold a real choice. Because getText() is compared by equals, the
		// check depends on the spinner text matching the label exactly.
		if (activity.firstSpinner.getText().equals(choiceStr)) {
			Toast.makeText(activity.getApplicationContext(), LocalizedStrings.getLocalizedString(LocalizedStrings.SELECT_INQUIRY_TYPE_MSG, activity.user.getUserInfo().getLanguage()), Toast.LENGTH_SHORT).show();
			return;
		}
		if (activity.secondSpinner.getText().equals(choiceStr)) {
			Toast.makeText(activity.getApplicationContext(), LocalizedStrings.getLocalizedString(LocalizedStrings.SELECT_AD_MSG, activity.user.getUserInfo().getLanguage()), Toast.LENGTH_SHORT).show();
			return;
		}
		// Text fields pass when not empty, so a value of only spaces is accepted.
		if (name == null || name.equals("")) {
			Toast.makeText(activity.getApplicationContext(), LocalizedStrings.getLocalizedString(LocalizedStrings.ENTER_NAME_MSG, activity.user.getUserInfo().getLanguage()), Toast.LENGTH_SHORT).show();
			return;
		}
		if (email == null || email.equals("")) {
			Toast.makeText(activity.getApplicationContext(), LocalizedStrings.getLocalizedString(LocalizedStrings.ENTER_MAIL_MSG, activity.user.getUserInfo().getLanguage()), Toast.LENGTH_SHORT).show();
			return;
		}
		if (phone == null || phone.equals("")) {
			Toast.makeText(activity.getApplicationContext(), LocalizedStrings.getLocalizedString(LocalizedStrings.ENTER_PHONE_MSG, activity.user.getUserInfo().getLanguage()), Toast.LENGTH_SHORT).show();
			return;
		}
		if (msg == null || msg.equals("")) {
			Toast.makeText(activity.getApplicationContext(), LocalizedStrings.getLocalizedString(LocalizedStrings.ENTER_CONTENT_MSG, activity.user.getUserInfo().getLanguage()), Toast.LENGTH_SHORT).show();
			return;
		}
		// Fields are copied onto submitter before the loader is built from it, into the slots
		// CsRegisterRequest sends as uname, uemail, uphone and context.
		activity.submitter.setImageUrl(name);
		activity.submitter.setLinkUrl(email);
		activity.submitter.setIconUrl(phone);
		activity.submitter.setReward(msg);

		// The loader reports through the activity's errorListener; this listener does not handle
		// the reply itself.
		CsRegisterLoader loader = new CsRegisterLoader(activity.getApplicationContext(), activity.submitter, activity.errorListener);
		loader.loadData();

		// Progress is shown only after loadData has been called, and only on the path where every
		// check passed.
		activity.showProgress();
	}
}
