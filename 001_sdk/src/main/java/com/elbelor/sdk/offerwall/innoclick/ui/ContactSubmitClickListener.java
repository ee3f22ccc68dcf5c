/*
 * Validates and submits the contact form when the send button is tapped. Both option buttons must
 * no longer show the localized select placeholder. Name, email, phone and message must each be
 * non-empty. The first check that fails shows a short localized toast and stops. Once every check
 * passes, the values are copied into the activity's shared contactSelection and a ContactLoader is
 * started with it. The loading indicator is then shown, and the outcome arrives at the activity's
 * submitListener.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.view.View;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.network.ContactLoader;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

class ContactSubmitClickListener implements View.OnClickListener {

    final InnovalueContactActivity contactActivity;

    ContactSubmitClickListener(InnovalueContactActivity activity) {
        contactActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The option buttons show this placeholder until a choice is made. A button whose text
        // still equals it counts as unselected. It is localized with the same locale code that the
        // toasts below use.
        String defText = LocalizedText.localize(LocalizedText.SELECT, contactActivity.userData.getUser().getLocaleCode());

		String name = contactActivity.nameField.getText().toString();
		String email = contactActivity.emailField.getText().toString();
		String phone = contactActivity.phoneField.getText().toString();
		String message = contactActivity.messageField.getText().toString();

		// 옵션 값 검사
		if (contactActivity.adSpinner.getText().equals(defText)) {
			// The ad option is checked before the type option, so when both are unselected only
			// the ad prompt appears.
			Toast.makeText(contactActivity.getApplicationContext(), LocalizedText.localize(LocalizedText.SELECT_INQUIRY_AD, contactActivity.userData.getUser().getLocaleCode()) , Toast.LENGTH_SHORT).show();
			return;
		} else if (contactActivity.typeSpinner.getText().equals(defText)) {
			Toast.makeText(contactActivity.getApplicationContext(), LocalizedText.localize(LocalizedText.SELECT_INQUIRY_TYPE, contactActivity.userData.getUser().getLocaleCode()) , Toast.LENGTH_SHORT).show();
			return;
		}

		// 폼 값 검사
		if (name == null || name.equals("")) {
			// Fields are checked in order: name, email, phone, message. With name and email both
			// empty, only the name prompt is shown. Only the exact empty string fails, so a value
			// of spaces such as " " passes unchanged.
			Toast.makeText(contactActivity.getApplicationContext(), LocalizedText.localize(LocalizedText.ENTER_NAME, contactActivity.userData.getUser().getLocaleCode()) , Toast.LENGTH_SHORT).show();
			return;
		}
		if (email == null || email.equals("")) {
			Toast.makeText(contactActivity.getApplicationContext(), LocalizedText.localize(LocalizedText.ENTER_EMAIL, contactActivity.userData.getUser().getLocaleCode()) , Toast.LENGTH_SHORT).show();
			return;
		}
		if (phone == null || phone.equals("")) {
			Toast.makeText(contactActivity.getApplicationContext(), LocalizedText.localize(LocalizedText.ENTER_PHONE, contactActivity.userData.getUser().getLocaleCode()) , Toast.LENGTH_SHORT).show();
			return;
		}
		if (message == null || message.equals("")) {
			Toast.makeText(contactActivity.getApplicationContext(), LocalizedText.localize(LocalizedText.ENTER_INQUIRY_CONTENT, contactActivity.userData.getUser().getLocaleCode()) , Toast.LENGTH_SHORT).show();
			return;
		}

		// 입력 폼 설정
		contactActivity.contactSelection.setName(name);
		// These setters write onto the same contactSelection instance that is handed to the
		// ContactLoader below.
		contactActivity.contactSelection.setMail(email);
		contactActivity.contactSelection.setPhone(phone);
		contactActivity.contactSelection.setContext(message);

		// contactSelection is filled only after every check passes. The outcome comes back through
		// submitListener.
		ContactLoader loader = new ContactLoader(contactActivity.getApplicationContext(), contactActivity.contactSelection, contactActivity.submitListener);
		loader.loadData();

		// The indicator is shown after loadData returns. ContactSubmitListener's onSuccess or
		// onError hides it again.
		contactActivity.showLoading();
    }
}
