package com.elbelor.sdk;

import java.util.HashMap;

/**
 * All settings are kept as strings in this map, and integer settings go through String.valueOf and
 * Integer.parseInt. Because it is a public HashMap, callers can also put or remove keys directly.
 */
public final class Config extends HashMap<String, String> {

    /**
     * Config is serializable through HashMap. Changing this value makes previously serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 1300422831736137798L;

    // keys
    private static final String EVENT_FETCH_MAX = "EventFetchMax";
    private static final String EVENT_RETRY_INTERVAL = "EventRetryInterval";
    private static final String EVENT_RETRY_MAX = "EventRetryMax";
    private static final String TRACK_INSTALL_DELAY = "TrackInstallDelay";
    private static final String ON_STOP_DELAY = "OnStopDelay";
    private static final String API_EVENT_URL = "ApiEventUrl";
    private static final String API_IMP_URL = "ApiImpUrl";
    private static final String PING_INTERVAL = "PingInterval";

    // default values
    static class Default {
        static final int MAX_NUM_TO_SEND_EVENTS_AT_ONCE = 10;
        /**
         * Time values are written as seconds times 1000, so this stores "15000" and the two delays
         * below store "3000".
         */
        static final int INTERVAL_RETRY_SENDING_EVENTS = 15 * 1000;
        static final int MAX_NUM_TO_RETRY_SENDING_EVENTS = 3;
        static final int TRACK_INSTALL_DELAY = 3 * 1000;
        static final int ON_STOP_DELAY = 3 * 1000;
        /**
         * 110 * 1000 stores "110000".
         */
        static final int PING_INTERVAL = 110 * 1000;
        static final String API_EVENT_URL = "https://analytics.adsdk.example";
        static final String API_IMP_URL = "https://imp.adsdk.example";
    }

    /**
     * Fills every key with a default so the getters find a value on a fresh instance. Each put
     * returns this, which allows the chain.
     */
    protected Config() {
        super();
        putEventFetchMax(Default.MAX_NUM_TO_SEND_EVENTS_AT_ONCE)
                .putEventRetryInterval(Default.INTERVAL_RETRY_SENDING_EVENTS)
                .putEventRetryMax(Default.MAX_NUM_TO_RETRY_SENDING_EVENTS)
                .putTrackInstallDelay(Default.TRACK_INSTALL_DELAY)
                .putOnStopDelay(Default.ON_STOP_DELAY)
                .putPingInterval(Default.PING_INTERVAL)
                .putApiEventUrl(Default.API_EVENT_URL)
                .putApiImpUrl(Default.API_IMP_URL);
    }

    private Config putInt(String key, int val) {
        this.put(key, String.valueOf(val));
        return this;
    }

    /**
     * Throws NumberFormatException when the key is absent or its value is not an integer, for
     * example after remove(key) or put(key, "abc").
     */
    private int getInt(String key) {
        return Integer.parseInt(this.get(key));
    }

    /**
     * Set maximum number of events to send at once to backend server.
     *
     * @param maxNumToSendEventsAtOnce the maximum number of events
     * @return Config instance
     */
    public Config putEventFetchMax(int maxNumToSendEventsAtOnce) {
        return putInt(EVENT_FETCH_MAX, maxNumToSendEventsAtOnce);
    }

    /**
     * Get maximum number of events to send at once to backend server.
     *
     * @return maximum number of events to send at once
     */
    public int getEventFetchMax() {
        return getInt(EVENT_FETCH_MAX);
    }

    /**
     * Set interval to retry sending events.
     *
     * @param intervalRetrySendingEvents the interval to retry sending events
     * @return Config instance
     */
    public Config putEventRetryInterval(int intervalRetrySendingEvents) {
        return putInt(EVENT_RETRY_INTERVAL, intervalRetrySendingEvents);
    }

    /**
     * Get interval to retry sending events.
     *
     * @return the interval to retry sending events
     */
    public int getEventRetryInterval() {
        return getInt(EVENT_RETRY_INTERVAL);
    }

    /**
     * Set maximum number to retry sending events.
     *
     * @param maxNumToRetrySendingEvents the maximum number to retry sending events
     * @return Config instance
     */
    public Config putEventRetryMax(int maxNumToRetrySendingEvents) {
        return putInt(EVENT_RETRY_MAX, maxNumToRetrySendingEvents);
    }

    /**
     * Get maximum number to retry sending events.
     *
     * @return the maximum number to retry sending events
     */
    public int getEventRetryMax() {
        return getInt(EVENT_RETRY_MAX);
    }

    /**
     * Set track install delay.
     *
     * @param trackInstallDelay the track install delay
     * @return Config instance
     */
    public Config putTrackInstallDelay(int trackInstallDelay) {
        return putInt(TRACK_INSTALL_DELAY, trackInstallDelay);
    }

    /**
     * Get track install delay.
     *
     * @return track install delay
     */
    public int getTrackInstallDelay() {
        return getInt(TRACK_INSTALL_DELAY);
    }

    /**
     * Set onStop() delay.
     *
     * @param onStopDelay the onStop() delay
     * @return Config instance
     */
    public Config putOnStopDelay(int onStopDelay) {
        return putInt(ON_STOP_DELAY, onStopDelay);
    }

    /**
     * Get onStop() delay.
     *
     * @return onStop() delay
     */
    public int getOnStopDelay() {
        return getInt(ON_STOP_DELAY);
    }

    /**
     * Set ping interval.
     *
     * @param pingInterval the ping interval to set
     * @return Config instance
     */
    public Config putPingInterval(int pingInterval) {
        return putInt(PING_INTERVAL, pingInterval);
    }

    /**
     * Get ping interval.
     *
     * @return the ping interval
     */
    public int getPingInterval() {
        return getInt(PING_INTERVAL);
    }

    /**
     * Set API URL to send events.
     *
     * @param apiEventUrl the API URL
     * @return Config instance
     */
    public Config putApiEventUrl(String apiEventUrl) {
        // Stored as given. ApiManager appends paths such as "/regpush" directly, so a trailing
        // slash here yields "//regpush".
        this.put(API_EVENT_URL, apiEventUrl);
        return this;
    }

    /**
     * Get the API URL to send events.
     *
     * @return the API URL to send events
     */
    public String getApiEventUrl() {
        return this.get(API_EVENT_URL);
    }

    /**
     * Set API URL to send impression.
     *
     * @param apiImpUrl the API URL
     * @return Config instance
     */
    public Config putApiImpUrl(String apiImpUrl) {
        // Paths like "/mimp", "/mview" and "/aim-api/liveAdList/validate/" are appended to this
        // value directly, so leave off a trailing slash.
        this.put(API_IMP_URL, apiImpUrl);
        return this;
    }

    /**
     * Get the API URL to send impression.
     *
     * @return the API URL to send impression
     */
    public String getApiImpUrl() {
        return this.get(API_IMP_URL);
    }
}
