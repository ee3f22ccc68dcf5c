/*
 * Serializable holder of identifiers (pid, usId, deviceId, adId) that stay null until set, plus a
 * language code. Instances are filled through setters.
 */
package com.elbelor.sdk.offerwall.data;

import java.io.Serializable;
import java.util.Locale;

public class UserInfo2 implements Serializable {
    /**
     * Taken from the default Locale when the object is created and lowercased, so later locale
     * changes don't affect existing instances. setLanguage stores its value as given, without
     * lowercasing.
     */
    private String language = Locale.getDefault().getLanguage().toLowerCase();
    private String pid;
    private String usId;
    private String deviceId;
    private String adId;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUsId(String usId) {
        this.usId = usId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setLanguage(String language) { this.language = language; }

    public String getPid() {
        return pid;
    }

    public String getUsId() {
        return usId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAdId() {
        return adId;
    }

    public String getLanguage() {
        return language;
    }
}
