/*
 * Stores two values in one private SharedPreferences file: a terms-agreement flag and a referrer
 * string. They are reached through a single lazily created instance. Each getter and setter opens
 * that file by name with the Context it is given, so the values persist across process restarts
 * and the instance itself holds no data.
 */
package com.elbelor.sdk.offerwall.innoclick.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

	private static Preferences preference = null;

	private static final String PREF_FILE_NAME = "innoclick_offerwall.pref";

	private static final String PREF_KEY_TERMS_AGREE = "innoclick_terms_agree";
	private static final String PREF_KEY_REFERRER = "innoclick_referrer";

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Preferences getInstance() {
		if (preference == null)
			preference = new Preferences();
		return preference;
	}

	public void putTermsAgreeState(Context context, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PREF_KEY_TERMS_AGREE, value);
		// commit writes the change synchronously on the calling thread.
		editor.commit();
	}

	public boolean getTermsAgreeState(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME,
				Activity.MODE_PRIVATE);
		// Returns false until a value has been stored.
		return pref.getBoolean(PREF_KEY_TERMS_AGREE, false);
	}

	public void putReferrer(Context context, String referrer) {
		SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREF_KEY_REFERRER, referrer);
		editor.commit();
	}

	public String getReferrer(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME,
				Activity.MODE_PRIVATE);
		// Returns null when no referrer has been stored; InstallReferrerReceiver stores the
		// broadcast's referrer extra here, and that extra may itself be null.
		return pref.getString(PREF_KEY_REFERRER, null);
	}

}
