/*
 * Keeps one process-wide DeviceInfo, built by init. It combines Build constants, the locale
 * country read through the stored context, a settable country override, a custom value and device
 * identifiers taken from DeviceIdManager. getInstance returns null until init has run. Each init
 * call replaces the instance, so an earlier override and custom value are lost.
 */
package com.elbelor.sdk.system;

import android.content.Context;
import android.os.Build;

import com.elbelor.sdk.DeviceIdManager;

public class DeviceInfo {

    private static DeviceInfo instance;
    private String countryOverride;
    private String customValue;
    private Context context;

    public static void init(Context context) {
        instance = new DeviceInfo(context);
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOs() {
        return "Android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getCountry() {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public String getCountryCode() {
        // The first call copies the locale country into countryOverride, so later locale changes
        // are not seen here unless setCountryOverride replaces it. getCountry, by contrast, reads
        // the locale on every call.
        if(countryOverride == null) {
            countryOverride = context.getResources().getConfiguration().locale.getCountry();
        }
        return countryOverride;
    }

    public void setCountryOverride(String countryOverride) {
        this.countryOverride = countryOverride;
    }

    public String getCustomValue() {
        return customValue;
    }

    public void setCustomValue(String ref) {
        this.customValue = ref;
    }

    public String getMacAddress() {
        return DeviceIdManager.getInstance().getMacAddress();
    }

    public String getAndroidId() {
        return DeviceIdManager.getInstance().getAndroidId();
    }

    public String getImei() {
        return DeviceIdManager.getInstance().getImei();
    }
}
