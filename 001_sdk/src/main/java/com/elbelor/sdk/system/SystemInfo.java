/*
 * Holds device details as a process-wide singleton: initInstance builds it from a context,
 * replacing any earlier instance, and getInstance returns null until then. Model and OS values
 * come from Build, country from the context's locale, and the three device identifiers come from
 * IdentifierManager.
 */
package com.elbelor.sdk.system;

import android.content.Context;
import android.os.Build;

import com.elbelor.sdk.IdentifierManager;

public class SystemInfo {

    private static SystemInfo instance;
    private Context context;
    private String country;
    private String carrier;

    public static void initInstance(Context context) {
        instance = new SystemInfo(context);
    }
    
    public static SystemInfo getInstance() {
        return instance;
    }
    
    private SystemInfo(Context context) {
        this.context = context;
    }

    public String getModelName() {
        return Build.MODEL;
    }

    public String getOsName() {
        return "Android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getCountryCode() {
        // Unlike getCountry, this reads the current locale on every call.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public String getCountry() {
        // The locale is read only while no value is cached, so later locale changes are not seen;
        // setCountry replaces the cached value, and setting null makes the next call read the
        // locale again.
        if (country == null) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCarrier() {
        // Null until setCarrier is called; nothing in this class derives it.
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getMAC() {
        return IdentifierManager.getInstance().getMacAddress();
    }
    
    public String getAndroidId() {
        return IdentifierManager.getInstance().getAndroidId();
    }
     
    public String getIMEI() {
        return IdentifierManager.getInstance().getImei();
    }
    
}
