/*
 * Event record sent by the SDK. At construction, init() records the timestamp, the session id and
 * length, the advertising and device ids, the tracking limit, and app and device details; the
 * caller fills the event-specific fields through setters. toMap flattens everything into a HashMap
 * with fixed keys. It also adds SDK constants, a test flag in test mode, and the caller's user
 * info under a "userInfo_" prefix. Subclasses extend this by overriding init() and toMap(), each
 * calling super first so the base values are present.
 */
package com.elbelor.sdk.model;

import com.elbelor.sdk.DeviceIdManager;
import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.UserInfo;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ElbeLorCore;
import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.system.Crypto;
import com.elbelor.sdk.system.DeviceInfo;
import com.elbelor.sdk.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

public class EventModel extends BaseModel {
    
    private static final String TAG = "EventModel";
    private String eventName;
    private String deviceId;
    private String session;
    private String eventTimestamp;
    private String appId;
    private String country;
    private String carrier;
    private String deviceModelName;
    private String deviceOs;
    private String deviceOsVersion;
    private double revenueAmount;
    private String currency;
    private String appVersion;
    /**
     * This initializer and playDuration's -1 run before the constructor body, so init() overwrites
     * both.
     */
    private boolean trackingLimited = false;
    private String advertisingId;

    private String eventCategory;
    private String eventValue;
    private Map eventValues;
    private String eventLabel;
    private String dspCampaignId;
    private String dspContentId;
    private String productId;
    private String orderId;
    private String referrer;
    private long playDuration = -1;

    /**
     * init() can be overridden and runs here, inside the superclass constructor, before any
     * subclass field initializers run.
     */
    public EventModel() {
        init();
    }
    
    protected void init() {
        // All of these values are captured once at construction, so the timestamp marks when the
        // event object was built.
        eventTimestamp = DateUtils.formatNow();
        
        SessionManager sessionManager = SessionManager.getInstance();
        session = sessionManager.getSessionId();
        playDuration = sessionManager.getSessionLength();

        // The advertising id is read first because the device id is derived from it.
        advertisingId = DeviceIdManager.getInstance().getAdvertisingId();
        deviceId = DeviceIdManager.getInstance().getDeviceId(advertisingId);
        trackingLimited = DeviceIdManager.getInstance().isLimitAdTracking();
        appVersion = AppInfo.getVersionName();
        appId = AppInfo.getPackageName();
        country = DeviceInfo.getInstance().getCountryCode();
        carrier = DeviceInfo.getInstance().getCustomValue();
        deviceModelName = DeviceInfo.getInstance().getModel();
        deviceOs = DeviceInfo.getInstance().getOs();
        deviceOsVersion = DeviceInfo.getInstance().getOsVersion();
    }

    @Override
    public HashMap toMap(UserInfo userInfo) {
        HashMap map = new HashMap();
        
        // Every fixed key is added even when its value is null, since HashMap accepts null values;
        // the later JSON or string conversion decides how nulls appear.
        map.put("eventName", eventName);
        map.put("eventCategory", eventCategory);
        map.put("eventLabel", eventLabel);
        map.put("eventValue", eventValue);
        // eventValues is the exception: its key is left out entirely when no map was set.
        if (eventValues != null) {
            map.put("eventValues", eventValues);
        }
        // Boxed as a Double, so an amount that was never set is sent as 0.0.
        map.put("revenueAmount", revenueAmount);
        map.put("currency", currency);
        map.put("productId", productId);
        map.put("dspCampaignId", dspCampaignId);
        map.put("dspContentId", dspContentId);
        map.put("referrer", referrer);
        map.put("orderId", orderId);

        map.put("clientId", ElbeLor.getClientId());
        map.put("session", session);
        map.put("playDuration", playDuration);
        map.put("eventTimestamp", eventTimestamp);
        map.put("deviceId", deviceId);
        // The flag is inverted: limited tracking sends "N", otherwise "Y".
        map.put("tracking", trackingLimited ? "N" : "Y");
        map.put("appVersion", appVersion);
        map.put("appId", appId);
        map.put("country", country);
        map.put("carrier", carrier);
        map.put("deviceModelName", deviceModelName);
        map.put("deviceOs", deviceOs);
        map.put("deviceOsVersion", deviceOsVersion);
        // The advertising id is sent encrypted with the SDK's secret key rather than as plain
        // text.
        map.put("ifa", Crypto.encrypt(advertisingId, ElbeLor.getSecretKey()));

        map.put("sdkType", ElbeLor.SDK_TYPE);
        map.put("sdkVersion", ElbeLor.SDK_VERSION);
        map.put("sdkCoreType", ElbeLor.SDK_CORE_TYPE);
        map.put("sdkCoreVersion", ElbeLor.SDK_CORE_VERSION);
        // The "test" key is present only in test mode; otherwise it is absent, not "N".
        if (ElbeLorCore.isTest()) {
            map.put("test", "Y");
        }

        // Each user info entry is copied with a prefix, so key "age" becomes "userInfo_age" and
        // cannot overwrite a fixed key. Every key must be a String, or the cast throws
        // ClassCastException.
        if (userInfo != null) {
            for (Object key : userInfo.keySet()) {
                String strKey = (String) key;
                Object value = userInfo.get(strKey);
                map.put("userInfo_" + strKey, value);
            }
        }

        return map;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * True only for a non-null name that starts with "u_", the prefix setUserEventName adds; for
     * example, "purchase" becomes "u_purchase".
     */
    public boolean isUserEvent() {
        if (eventName == null) return false;
        return eventName.startsWith("u_");
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Deprecated
    public void setUserEventName(String userEventName) {
        this.eventName = "u_" + userEventName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getEventTimestamp() {
        return eventTimestamp;
    }

    public void setEventTimestamp(String eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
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
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String value) {
        this.eventValue = value;
    }

    public Map getEventValues() {
        return eventValues;
    }

    public void setEventValues(Map eventValues) {
        this.eventValues = eventValues;
    }

    /**
     * Creates a HashMap on first use. If a map was supplied through setEventValues, new values go
     * into that same map object.
     */
    public void putEventValue(String key, String value) {
        if (this.eventValues == null) {
            this.eventValues = new HashMap();
        }
        this.eventValues.put(key, value);
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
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
        return this.dspContentId;
    }

    public void setDspContentId(String dspContentId) {
        this.dspContentId = dspContentId;
    }

    @Override
    public String toString() {
        // Prints only the four descriptive event fields; any that are unset show as "null".
        return String.format("category: %s, action(eventName): %s, label: %s, value: %s", eventCategory, eventName, eventLabel, eventValue);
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

    public String getAdvertisingId() {
        return advertisingId;
    }
}
