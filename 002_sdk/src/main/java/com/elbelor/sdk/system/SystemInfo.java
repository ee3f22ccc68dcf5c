/*
 * Reads the device's model, OS version, network operator name and locale country, and hands them
 * out through one shared instance. initInstance must run before getInstance, which otherwise
 * returns null; carrier and country are read once and not refreshed.
 */
package com.elbelor.sdk.system;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class SystemInfo {
	private static SystemInfo instance = null;

	private String country;
	private String carrier;

	/**
	 * Each call replaces the shared instance, so references taken earlier keep their old values.
	 */
	public static void initInstance(Context context) {
		instance = new SystemInfo(context);
	}

	public static SystemInfo getInstance() {
		return instance;
	}

	private SystemInfo(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				carrier = tm.getNetworkOperatorName();
			else
				carrier = null;
		} catch (Exception ex) {
			// Any exception while reading the operator leaves carrier null; the locale lookup
			// below sits outside the try.
			carrier = null;
		}
		country = context.getResources().getConfiguration().locale.getCountry();
	}

	public String getModelName() {
		return Build.MODEL;
	}

	public String getOsName() {
		return "Android";
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getCountry() {
		return country;
	}

	public String getCarrier() {
		return carrier;
	}
}
