/*
 * Gives button labels in Korean when the device language is Korean and in English otherwise; each
 * constant carries both texts.
 */
package com.elbelor.sdk;

import android.content.Context;

import java.util.Locale;

public enum LocaleMap {
	OPEN("열기", "Open"), CLOSE("닫기", "Close");
	
	private final String korean;
	private final String defaultMessage;
	
	private LocaleMap(String korean, String defaultMessage) {
		this.korean = korean;
		this.defaultMessage = defaultMessage;
	}
	
	public String getLocalizedMessage(Context context) {
		if (isKorean(context)) return korean;
		else return defaultMessage;
	}
	
	/**
	 * Any failure while reading the configuration is printed and counted as not Korean, so callers
	 * then get the English text.
	 */
	@SuppressWarnings("deprecation")
	private boolean isKorean(Context context) {
		try {
			Locale locale = context.getResources().getConfiguration().locale;
			
			// Compares only the language code, so any Korean locale matches whatever its region
			// is.
			if (locale != null && locale.getLanguage() != null && "ko".equalsIgnoreCase(locale.getLanguage())) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
