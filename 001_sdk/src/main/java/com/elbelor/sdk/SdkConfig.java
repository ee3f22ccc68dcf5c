/*
 * Holds the SDK settings as a map from the key constants to string values, with setters that
 * return the config so calls can be chained as the constructor does. Integer settings are stored
 * as decimal text and parsed back on each read, while URLs are stored as given. The constructor
 * fills all ten keys: defaults from SdkConstants, a session timeout of 30000 and a null error
 * report URL. So after construction no int getter meets a missing key.
 */
package com.elbelor.sdk;

import java.util.HashMap;

public class SdkConfig extends HashMap {
	private static final long serialVersionUID = 1300422831736137798L;

	public static final String EVENT_FETCH_MAX = "EventFetchMax";
	public static final String EVENT_RETRY_INTERVAL = "EventRetryInterval";
	public static final String EVENT_RETRY_MAX = "EventRetryMax";
	public static final String TRACK_INSTALL_DELAY = "TrackInstallDelay";
	public static final String ON_STOP_DELAY = "OnStopDelay";
	public static final String PING_INTERVAL = "PingInterval";
	public static final String SESSION_TIMEOUT = "SessionTimeout";

	public static final String API_EVENT_URL = "ApiEventUrl";
	public static final String API_IMP_URL = "ApiImpUrl";
	public static final String ERROR_REPORT_URL = "ErrorReportUrl";

	protected SdkConfig() {
		setEventFetchMax(SdkConstants.EVENT_FETCH_MAX)
				.setEventRetryInterval(SdkConstants.EVENT_RETRY_INTERVAL)
				.setEventRetryMax(SdkConstants.EVENT_RETRY_MAX)
				.setTrackInstallDelay(SdkConstants.TRACK_INSTALL_DELAY)
				.setOnStopDelay(SdkConstants.ON_STOP_DELAY)
				.setPingInterval(SdkConstants.PING_INTERVAL)
				.setSessionTimeout(30000)
				.setApiEventUrl(SdkConstants.ANALYTICS_URL)
				.setApiImpUrl(SdkConstants.IMP_URL)
				.setErrorReportUrl(null)
		;
	}

	/**
	 * For example, setPingInterval(110000) stores the text "110000" under PingInterval.
	 */
	private SdkConfig putInt(String key, int value) {
		put(key, String.valueOf(value));
		return this;
	}

	/**
	 * parseInt throws NumberFormatException if the key was removed or holds non-numeric text, and
	 * the cast fails if a non-String was put straight into the map.
	 */
	private int getInt(String key) {
		return Integer.parseInt((String) get(key));
	}

	public SdkConfig setEventFetchMax(int count) {
		return putInt(EVENT_FETCH_MAX, count);
	}

	public int getEventFetchMax() {
		return getInt(EVENT_FETCH_MAX);
	}

	public SdkConfig setEventRetryInterval(int millis) {
		return putInt(EVENT_RETRY_INTERVAL, millis);
	}

	public int getEventRetryInterval() {
		return getInt(EVENT_RETRY_INTERVAL);
	}

	public SdkConfig setEventRetryMax(int count) {
		return putInt(EVENT_RETRY_MAX, count);
	}

	public int getEventRetryMax() {
		return getInt(EVENT_RETRY_MAX);
	}

	public SdkConfig setTrackInstallDelay(int millis) {
		return putInt(TRACK_INSTALL_DELAY, millis);
	}

	public int getTrackInstallDelay() {
		return getInt(TRACK_INSTALL_DELAY);
	}

	public SdkConfig setOnStopDelay(int millis) {
		return putInt(ON_STOP_DELAY, millis);
	}

	public int getOnStopDelay() {
		return getInt(ON_STOP_DELAY);
	}

	public SdkConfig setPingInterval(int millis) {
		return putInt(PING_INTERVAL, millis);
	}

	public int getPingInterval() {
		return getInt(PING_INTERVAL);
	}

	public SdkConfig setApiEventUrl(String url) {
		put(API_EVENT_URL, url);
		return this;
	}

	public String getApiEventUrl() {
		return (String) get(API_EVENT_URL);
	}

	public SdkConfig setApiImpUrl(String url) {
		put(API_IMP_URL, url);
		return this;
	}

	public String getApiImpUrl() {
		return (String) get(API_IMP_URL);
	}

	public SdkConfig setSessionTimeout(int millis) {
		return putInt(SESSION_TIMEOUT, millis);
	}

	public int getSessionTimeout() {
		return getInt(SESSION_TIMEOUT);
	}

	/**
	 * Null, the default, leaves ErrorReporter on its own server.
	 */
	public SdkConfig setErrorReportUrl(String url) {
		put(ERROR_REPORT_URL, url);
		return this;
	}

	public String getErrorReportUrl() {
		return (String) get(ERROR_REPORT_URL);
	}
}
