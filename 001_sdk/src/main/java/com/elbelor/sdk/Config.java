/*
 * Holds SDK settings as strings in this map, keyed by the name constants below, and the
 * constructor fills every key from Default so each getter finds a value. Typed put methods store
 * numbers as decimal text and return this for chaining, and the matching get methods parse that
 * text back. Because Config is itself a HashMap, callers can also overwrite or remove entries
 * through the plain map methods, which bypasses the typed setters.
 */
package com.elbelor.sdk;

import java.util.HashMap;

public class Config extends HashMap<String, String> {
	
	private static final long serialVersionUID = 1300422831736137798L;
	
	/**
	 * Fallback values loaded by the constructor, one for each key constant below.
	 */
	public static class Default {
		// the maximum number of events to send at once
		public static final int MAX_NUM_TO_SEND_EVENTS_AT_ONCE = 10;
		
		// interval to retry sending events
		public static final int INTERVAL_RETRY_SENDING_EVENTS = 15000;
		
		// the maximum number of retries to send events
		public static final int MAX_NUM_TO_RETRY_SENDING_EVENTS = 5;
		
		// delay to send install tracking
		public static final int TRACK_INSTALL_DELAY = 3000;
		
		// delay on stop
		public static final int ON_STOP_DELAY = 3000;
		
		// API host address of event tracking
		public static final String API_EVENT_URL = "https://analytics.elbelor.com";
		
		// API host address of ad receiving
		public static final String API_IMP_URL = "https://imp.elbelor.com";

		// ping interval
		public static final int PING_INTERVAL = 110000;
	}
	
	/**
	 * Keys under which each setting is stored in the map; the key strings differ from the Default
	 * field names they pair with.
	 */
	public static final String EVENT_FETCH_MAX = "EventFetchMax";
	public static final String EVENT_RETRY_INTERVAL = "EventRetryInterval";
	public static final String EVENT_RETRY_MAX = "EventRetryMax";
	public static final String TRACK_INSTALL_DELAY = "TrackInstallDelay";
	public static final String ON_STOP_DELAY = "OnStopDelay";
	public static final String API_EVENT_URL = "ApiEventUrl";
	public static final String API_IMP_URL = "ApiImpUrl";
	public static final String PING_INTERVAL = "PingInterval";

	/**
	 * Protected, so instances come only from subclasses or code in this package; seeding every key
	 * here is what keeps the int getters from parsing a missing value.
	 */
	protected Config() {
		putEventFetchMax(Default.MAX_NUM_TO_SEND_EVENTS_AT_ONCE)
		.putEventRetryInterval(Default.INTERVAL_RETRY_SENDING_EVENTS)
		.putEventRetryMax(Default.MAX_NUM_TO_RETRY_SENDING_EVENTS)
		.putTrackInstallDelay(Default.TRACK_INSTALL_DELAY)
		.putOnStopDelay(Default.ON_STOP_DELAY)
		.putPingInterval(Default.PING_INTERVAL)
		.putApiEventUrl(Default.API_EVENT_URL)
		.putApiImpUrl(Default.API_IMP_URL);
	}
	
	
	/**
	 * Stores the number as text, e.g. 15000 becomes "15000", and returns this so calls can be
	 * chained as in the constructor.
	 */
	private Config putInt(String key, int value) {
		this.put(key, String.valueOf(value));
		return this;
	}
	
	/**
	 * Reverses putInt; Integer.parseInt throws NumberFormatException when the key was removed (get
	 * gives null) or the stored text is not a decimal int.
	 */
	private int getInt(String key) {
		return Integer.parseInt(this.get(key));
	}
	
	
	public Config putEventFetchMax(int maxNumToSendEventsAtOnce) {
		return putInt(EVENT_FETCH_MAX, maxNumToSendEventsAtOnce);
	}
	
	public int getEventFetchMax() {
		return getInt(EVENT_FETCH_MAX);
	}
	
	public Config putEventRetryInterval(int intervalRetrySendingEvents) {
		return putInt(EVENT_RETRY_INTERVAL, intervalRetrySendingEvents);
	}
	
	public int getEventRetryInterval() {
		return getInt(EVENT_RETRY_INTERVAL);
	}
	
	public Config putEventRetryMax(int maxNumToRetrySendingEvents) {
		return putInt(EVENT_RETRY_MAX, maxNumToRetrySendingEvents);
	}
	
	public int getEventRetryMax() {
		return getInt(EVENT_RETRY_MAX);
	}
	
	public Config putTrackInstallDelay(int trackInstallDelay) {
		return putInt(TRACK_INSTALL_DELAY, trackInstallDelay);
	}
	
	public int getTrackInstallDelay() {
		return getInt(TRACK_INSTALL_DELAY);
	}
	
	public Config putOnStopDelay(int onStopDelay) {
		return putInt(ON_STOP_DELAY, onStopDelay);
	}
	
	public int getOnStopDelay() {
		return getInt(ON_STOP_DELAY);
	}
	
	public Config putPingInterval(int pingInterval) {
		return putInt(PING_INTERVAL, pingInterval);
	}
	
	public int getPingInterval() {
		return getInt(PING_INTERVAL);
	}

	/**
	 * URLs are stored unchanged, with no format check; HashMap accepts null, and getApiEventUrl
	 * then returns null.
	 */
	public Config putApiEventUrl(String apiEventUrl) {
		this.put(API_EVENT_URL, apiEventUrl);
		return this;
	}
	
	public String getApiEventUrl() {
		return this.get(API_EVENT_URL);
	}
	
	public Config putApiImpUrl(String apiImpUrl) {
		this.put(API_IMP_URL, apiImpUrl);
		return this;
	}
	
	public String getApiImpUrl() {
		return this.get(API_IMP_URL);
	}
}
