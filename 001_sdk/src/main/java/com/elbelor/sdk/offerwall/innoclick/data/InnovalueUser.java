/*
 * Serializable holder of the identifiers and language code that the network classes send with
 * requests. ActionPostRequest and ContactRequest read pid, device id and ad id from it, and the
 * loaders pass getLocaleCode to LocalizedText to build their error messages.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import java.io.Serializable;
import java.util.Locale;

public class InnovalueUser implements Serializable {

	private String pid;
	private String userId;
	private String deviceId;
	private String adId;
	private String accountId;
	private String androidId;
	private String macAddress;
	/**
	 * Taken from the JVM default locale when the object is built and lower-cased, e.g. "en"; a
	 * later locale change needs setLocaleCode.
	 */
	private String localeCode = Locale.getDefault().getLanguage().toLowerCase();

	public InnovalueUser() {

	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setUserID(String u_id) {
		this.userId = u_id;
	}

	public void setDeviceID(String device_id) {
		this.deviceId = device_id;
	}

	public void setAdID(String ad_id) {
		this.adId = ad_id;
	}

	public void setAccountID(String account_id) {
		this.accountId = account_id;
	}

	public void setAndroidID(String android_id) {
		this.androidId = android_id;
	}

	public void setMacAddress(String mac_address) {
		this.macAddress = mac_address;
	}

	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}

	public String getPid() {
		return pid;
	}

	public String getUserID() {
		return userId;
	}

	public String getDeviceID() {
		return deviceId;
	}

	public String getAdID() {
		return adId;
	}

	public String getAccountID() {
		return accountId;
	}

	public String getAndroidID() {
		return androidId;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getLocaleCode() {
		return localeCode;
	}
}
