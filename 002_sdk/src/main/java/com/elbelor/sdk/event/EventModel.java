/*
 * Describes one analytics event. It holds caller-set fields such as name, value, category, label,
 * revenue and IDs, plus environment values that initializeValues captures when the object is
 * constructed: timestamp, session, identifiers, app, country, carrier, device and OS. toMap
 * combines both with client and SDK identification and any user info into the flat map that
 * DataModel turns into JSON. The environment values are a snapshot, so an event sent later still
 * reports the session, duration and time of its creation unless a setter replaces them. Subclasses
 * extend the snapshot by overriding initializeValues and add keys by calling super.toMap first.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.IdentifierManager;
import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.UserInfo;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ElbeLorCore;
import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.system.SystemInfo;
import com.elbelor.sdk.util.DateTimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Event 타입별 전송 형식 정의
 */
public class EventModel extends DataModel {
    private static final String TAG = "EventModel";

    private String eventName;
    private String eventValue;
    private Map<String, String> eventValues;
    private String category;
    private String label;
    private double revenueAmount;
    private String currency;
    private String dspCampaignId;
    private String referrer;
    private String dspContentId;
    private String productId;
    private String orderId;
    // 기본 초기화 함수에서 자동 초기화를 하는 변수
    private String envTimestamp;
    private String envSessionKey;
    /**
     * Overwritten by initializeValues during construction; -1 remains only if an override skips
     * super.initializeValues().
     */
    private long envDuration = -1;
    private String envDeviceId;
    private String envPackageName;
    private String envAppVersion;
    private String envAid;
    private boolean envTrackingLimited = false;
    private String envCountry;
    private String envCarrier;
    private String envDeviceModelName;
    private String envOsName;
    private String envOsVersion;

    public EventModel() {
        // Calls an overridable method from the constructor. A subclass override runs before that
        // subclass's own field initializers, so any field it sets must not also have an
        // initializer, or the initializer would overwrite the value.
        initializeValues();
    }

    protected void initializeValues() {
        envTimestamp = DateTimeUtils.getCurrentTimestamp();
        envSessionKey = SessionManager.getInstance().getSessionKey();
        envDuration = SessionManager.getInstance().getPlayDuration();
        // The advertising ID is fetched first because acquireDeviceId takes it as its argument.
        envAid = IdentifierManager.getInstance().acquireAdvertisingId();
        envDeviceId = IdentifierManager.getInstance().acquireDeviceId(envAid);
        envTrackingLimited = IdentifierManager.getInstance().isTrackingLimited();
        envAppVersion = AppInfo.getApplicationVersion();
        envPackageName = AppInfo.getApplicationPackageName();
        envCountry = SystemInfo.getInstance().getCountry();
        envCarrier = SystemInfo.getInstance().getCarrier();
        envDeviceModelName = SystemInfo.getInstance().getModelName();
        envOsName = SystemInfo.getInstance().getOsName();
        envOsVersion = SystemInfo.getInstance().getOsVersion();
    }

    @Override
    public HashMap<String, Object> toMap(final UserInfo userInfo) {
        final HashMap<String, Object> obj = new HashMap<String, Object>();
        obj.put("eventName", eventName);
        obj.put("eventCategory", category);
        obj.put("eventLabel", label);
        obj.put("eventValue", eventValue);
        // The eventValues key is left out entirely when no values were set. When present it is the
        // Map itself, which DataModel and toJsonEncodedParams turn into JSON only if it is a
        // HashMap.
        if (eventValues != null) {
            obj.put("eventValues", eventValues);
        }
        // revenueAmount is a primitive double, so it is always present and is 0.0 when never set.
        obj.put("revenueAmount", revenueAmount);
        obj.put("currency", currency);
        obj.put("productId", productId);
        obj.put("dspCampaignId", dspCampaignId);
        obj.put("dspContentId", dspContentId);
        obj.put("referrer", referrer);
        obj.put("orderId", orderId);
        // clientId, like ifa below, is read when the map is built, not captured at construction.
        obj.put("clientId", ElbeLor.getClientId());
        obj.put("session", envSessionKey);
        obj.put("playDuration", envDuration);
        obj.put("eventTimestamp", envTimestamp);
        obj.put("deviceId", envDeviceId);
        // Inverted flag: a tracking-limited device reports "N", otherwise "Y".
        obj.put("tracking", envTrackingLimited ? "N" : "Y");
        obj.put("appVersion", envAppVersion);
        obj.put("appId", envPackageName);
        obj.put("country", envCountry);
        obj.put("carrier", envCarrier);
        obj.put("deviceModelName", envDeviceModelName);
        obj.put("deviceOs", envOsName);
        obj.put("deviceOsVersion", envOsVersion);
        obj.put("ifa", IdentifierManager.getInstance().getIfa());
        obj.put("sdkType", ElbeLor.SDK_TYPE);
        obj.put("sdkVersion", ElbeLor.SDK_VERSION);
        obj.put("sdkCoreType", "Android");
        obj.put("sdkCoreVersion", "1.3.39");
        // The test key is added only in test mode and is absent otherwise.
        if (ElbeLorCore.isTest()) {
            obj.put("test", "Y");
        }
        // Each user info entry gets a "userInfo_" prefix, so key "age" becomes "userInfo_age" and
        // cannot overwrite any built-in key above; a null userInfo adds nothing.
        if (userInfo != null) {
            for (String key : userInfo.keySet()) {
                obj.put("userInfo_" + key, userInfo.get(key));
            }
        }
        return obj;
    }

    /**
     * 전송할 이벤트의 이름. 사용자 정의 이벤트일 경우 "u_" prefix가 붙어 있음
     *
     * @return 이벤트 이름
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * True when the name starts with "u_", whether it came from setCustomEventName or from
     * setEventName directly; false for a null name.
     */
    public boolean isCustom() {
        return eventName != null && eventName.startsWith("u_");
    }

    /**
     * 전송할 이벤트의 이름 세팅
     *
     * @param eventName 이벤트의 이름
     */
    public void setEventName(final String eventName) {
        this.eventName = eventName;
    }

    /**
     * 사용자 정의 이벤트 이름 세팅
     *
     * @param eventName 사용자 정의 이벤트 이름
     */
    @Deprecated
    public void setCustomEventName(final String eventName) {
        // Prepends the custom prefix, so "purchase" is stored as "u_purchase" and isCustom then
        // returns true.
        this.eventName = "u_" + eventName;
    }

    public String getDeviceId() {
        return envDeviceId;
    }

    /**
     * This and the other env setters replace the value captured at construction, and toMap sends
     * the replaced value.
     */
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

    /**
     * 이벤트에 필요한 값 반환
     *
     * @return 전송하려는 값
     */
    public String getEventValue() {
        return eventValue;
    }

    /**
     * 이벤트에 필요한 값 세팅
     *
     * @param value 전송할 값
     */
    public void setEventValue(final String value) {
        eventValue = value;
    }

    public Map<String, String> getEventValues() {
        return eventValues;
    }

    public void setEventValues(final Map<String, String> values) {
        // Stores the given map itself, so later changes the caller makes to that map show up in
        // toMap; passing null removes the eventValues key from the output.
        eventValues = values;
    }

    public void putEventValue(final String key, final String value) {
        // Creates the map on first use, so events that never get per-key values keep eventValues
        // null and omit the key.
        if (eventValues == null) {
            eventValues = new HashMap<String, String>();
        }
        eventValues.put(key, value);
    }

    public void setEventCategory(final String category) {
        this.category = category;
    }

    /**
     * 이벤트의 레이블 설정
     *
     * @param label 이벤트 레이블
     */
    public void setEventLabel(final String label) {
        this.label = label;
    }

    public String getDspCampaignId() {
        return dspCampaignId;
    }

    /**
     * Set the Campaign ID.
     *
     * @param adCampaignId ID to be set.
     */
    public void setDspCampaignId(final String adCampaignId) {
        this.dspCampaignId = adCampaignId;
    }

    public String getReferrer() {
        return referrer;
    }

    /**
     * Set the referrer.
     *
     * @param referrer referrer to be set.
     */
    public void setReferrer(final String referrer) {
        this.referrer = referrer;
    }

    public String getDspContentId() {
        return dspContentId;
    }

    /**
     * Set the Content ID.
     *
     * @param adContentId ID to be set.
     */
    public void setDspContentId(String adContentId) {
        this.dspContentId = adContentId;
    }

    public String toString() {
        // String.format prints "null" for any of these fields left unset.
        return String.format("category: %s, action(eventName): %s, label: %s, value: %s", category, eventName, label, eventValue);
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
     * No setter exists, so the advertising ID is set only by initializeValues.
     */
    public String getAid() {
        return envAid;
    }
}
