/*
 * Holds one analytics event. It combines values the caller sets, such as name, values, category,
 * label, revenue, product, DSP ids, referrer and order id, with a snapshot of session, identifier,
 * app and device data taken once at construction. The constructor calls the overridable
 * initializeValues, which subclasses extend. toMap lays the fields out under their wire keys and
 * adds SDK constants and any UserInfo entries. DataModel then turns that map into JSON.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.IdentifierManager;
import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.UserInfo;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ElbeLorCore;
import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.system.Crypto;
import com.elbelor.sdk.system.SystemInfo;
import com.elbelor.sdk.util.DateTimeUtils;

import java.util.HashMap;
import java.util.Map;

public class EventModel extends DataModel {
    private static final String TAG = "EventModel";

    // event data
    private String eventName;
    private String eventValue;
    /**
     * Stays null until putEventValues or setEventValues is called; while it is null, toMap leaves
     * the eventValues key out entirely.
     */
    private Map<String, String> eventValues;

    // commerce event
    private double revenueAmount;
    /**
     * revenueAmount above defaults to 0.0 and is always sent, even for events with no revenue.
     */
    private String currency;

    // detail of current content.
    private String category;
    private String label;
    private String productId;
    private String dspCampaignId;
    private String dspContentId;
    private String referrer;

    private String orderId;

    // env data - identifiers
    private String envDeviceId;

    // env data - timestamps
    private String envSessionKey;
    private String envTimestamp;
    /**
     * Holds -1 only until initializeValues, during construction, replaces it with the session
     * length from SessionManager.
     */
    private long envDuration = -1L;

    // env data - system info
    private String envAppVersion;
    private String envPackageName;
    private String envCountry;
    private String envCarrier;
    private String envDeviceModelName;
    private String envOsName;
    private String envOsVersion;

    // advertising identifier state
    private boolean envTrackingLimited = false;
	/**
	 * The advertising id as IdentifierManager returned it. toMap sends it under "ifa" only after
	 * passing it through Crypto.Aes128FromString with ElbeLor.getSecretKey().
	 */
	private String envAid;

    public EventModel() {
        super();

        // Because initializeValues is called during construction, a subclass override runs before
        // that subclass's own field initializers and constructor body. It can therefore rely only
        // on state it sets itself.
        initializeValues();
    }

    protected void initializeValues() {
        // These values are captured when the event is created, not when it is sent, so a model
        // sent later still carries its creation-time timestamp, session and identifiers.
        this.envTimestamp = DateTimeUtils.getCurrentTimestamp();
        this.envSessionKey = SessionManager.getInstance().getSessionId();
        this.envDuration = SessionManager.getInstance().getSessionLength();

        // The advertising id is read first because acquireDeviceId takes it as input.
        this.envAid = IdentifierManager.getInstance().acquireAdvertisingId();
        this.envDeviceId = IdentifierManager.getInstance().acquireDeviceId(envAid);

        this.envTrackingLimited = IdentifierManager.getInstance().isTrackingLimited();

        this.envAppVersion = AppInfo.getVersionName();
        this.envPackageName = AppInfo.getPackageName();
        this.envCountry = SystemInfo.getInstance().getCountry();
        this.envCarrier = SystemInfo.getInstance().getCarrier();
        this.envDeviceModelName = SystemInfo.getInstance().getModelName();
        this.envOsName = SystemInfo.getInstance().getOsName();
        this.envOsVersion = SystemInfo.getInstance().getOsVersion();
    }

    @Override
    public HashMap<String, Object> toMap(UserInfo userInfo)
    {
        // A new map on each call, so AdQueryModel and DataModel.toJsonEvent can add or replace
        // entries without touching the model's fields.
        HashMap<String, Object> obj = new HashMap<String, Object>();

        obj.put("eventName", this.eventName);

        obj.put("eventCategory", this.category);
        obj.put("eventLabel", this.label);

        obj.put("eventValue", this.eventValue);

        if (eventValues != null) {
            obj.put("eventValues", this.eventValues);
        }

        obj.put("revenueAmount", this.revenueAmount);
        obj.put("currency", this.currency);

        obj.put("productId", this.productId);

        obj.put("dspCampaignId", this.dspCampaignId);
        obj.put("dspContentId", this.dspContentId);

        obj.put("referrer", this.referrer);
        obj.put("orderId", this.orderId);

        // clientId and the SDK constants are read when toMap runs, unlike the env fields, which
        // were fixed at construction.
        obj.put("clientId", ElbeLor.getClientId());

        obj.put("session", this.envSessionKey);

        obj.put("playDuration", this.envDuration);

        obj.put("eventTimestamp", this.envTimestamp);

        obj.put("deviceId", this.envDeviceId);
        // Inverted on the wire: a device with limited tracking sends "N", and any other device
        // sends "Y".
        obj.put("tracking", this.envTrackingLimited ? "N" : "Y");

        obj.put("appVersion", this.envAppVersion);
        obj.put("appId", this.envPackageName);

        obj.put("country", this.envCountry);
        obj.put("carrier", this.envCarrier);
        obj.put("deviceModelName", this.envDeviceModelName);
        obj.put("deviceOs", this.envOsName);
        obj.put("deviceOsVersion", this.envOsVersion);

        obj.put("ifa", Crypto.Aes128FromString(this.envAid, ElbeLor.getSecretKey()));

        obj.put("sdkType", ElbeLor.SDK_TYPE);
        obj.put("sdkVersion", ElbeLor.SDK_VERSION);

        obj.put("sdkCoreType", "Android");
        obj.put("sdkCoreVersion", "1.0.38");

        // The "test" key is present only in test mode; otherwise it is left out rather than set to
        // "N".
        if (ElbeLorCore.isTest()) {
            obj.put("test", "Y");
        }

        // UserInfo entries go in last, each under "userInfo_" plus its key; for example, key "age"
        // becomes "userInfo_age". No fixed key here starts with that prefix, so these entries
        // cannot overwrite one.
        if(userInfo != null)
        {
            for (Object key : userInfo.keySet()) {
                obj.put("userInfo_" + key, userInfo.get(key));
            }
        }

        return obj;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * A null name gives false. For example, "u_level" counts as custom and "level" does not.
     */
    public boolean isCustom()
    {
        if(eventName == null)
            return false;

        return eventName.startsWith("u_");
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    // Prefixes the name with "u_" to mark it as a custom event.
    @Deprecated
    public void setCustomEventName(String eventName) {
        this.eventName = "u_" + eventName;
    }

    public String getDeviceId() {
        return envDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.envDeviceId = deviceId;
    }

    public String getSessionKey() {
        return envSessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.envSessionKey = sessionKey;
    }

    public String getTimestamp() {
        return envTimestamp;
    }

    public void setTimestamp(String timestamp) {
        this.envTimestamp = timestamp;
    }

    public String getPackageName() {
        return envPackageName;
    }

    public void setPackageName(String packageName) {
        this.envPackageName = packageName;
    }

    public String getCountry() {
        return envCountry;
    }

    public void setCountry(String country) {
        this.envCountry = country;
    }

    public String getCarrier() {
        return envCarrier;
    }

    public void setCarrier(String carrier) {
        this.envCarrier = carrier;
    }

    public String getDeviceModelName() {
        return envDeviceModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.envDeviceModelName = deviceModelName;
    }

    public String getOsName() {
        return envOsName;
    }

    public void setOsName(String osName) {
        this.envOsName = osName;
    }

    public String getOsVersion() {
        return envOsVersion;
    }

    public void setOsVersion(String osVersion) {
        this.envOsVersion = osVersion;
    }

    public double getRevenueAmount() {
        return revenueAmount;
    }

    public void setRevenueAmount(double revenueAmount) {
        this.revenueAmount = revenueAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAppVersion() {
        return envAppVersion;
    }

    public void setAppVersion(String appVersion) {
        this.envAppVersion = appVersion;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public Map<String, String> getEventValues() {
        return eventValues;
    }

    /**
     * Keeps the caller's map itself, so later putEventValues calls write into that same map.
     */
    public void setEventValues(Map<String, String> eventValues) {
        this.eventValues = eventValues;
    }

    /**
     * Creates a HashMap on first use; a repeated key replaces the earlier value.
     */
    public void putEventValues(String key, String value) {
        if(this.eventValues == null) {
            this.eventValues = new HashMap<String, String>();
        }

        this.eventValues.put(key, value);
    }

    public void setEventCategory(String category) {
        this.category = category;
    }

    public void setEventLabel(String label) {
        this.label = label;
    }

    public String getDspCampaignId() {
        return dspCampaignId;
    }

    public void setDspCampaignId(String dspCampaignId) {
        this.dspCampaignId = dspCampaignId;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getDspContentId() {
        return dspContentId;
    }

    public void setDspContentId(String dspContentId) {
        this.dspContentId = dspContentId;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
         sb.append(String.format("category: %s, action(eventName): %s, label: %s, value: %s", this.category, this.eventName, this.label, this.eventValue));

        return sb.toString();
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * There is no setter, so the advertising id is set only by initializeValues.
     */
    public String getAid() {
        return envAid;
    }
}
