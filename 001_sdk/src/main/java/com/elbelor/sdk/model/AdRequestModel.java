/*
 * Builds the parameter set for an ad request. It combines the shared event fields from EventModel
 * with the request version, screen orientation and resolution, the placement and its size, the
 * network name, charsets, output format, a millisecond stamp and the number of ads wanted.
 * Device-dependent values are read once: some in init() during the superclass constructor, the
 * rest in this constructor from the Activity. toMap yields values of mixed types, and toStringMap
 * turns them into an all-String map in which nested maps appear as JSON text.
 */
package com.elbelor.sdk.model;

import android.app.Activity;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.UserInfo;
import com.elbelor.sdk.system.DeviceNetwork;
import com.elbelor.sdk.system.ScreenInfo;
import com.elbelor.sdk.system.ScreenInfo.Size;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdRequestModel extends EventModel {
    
    private final String version = "3.0";
    private String dummy; // request time in milliseconds
    /**
     * network, the charsets, output and dummy are assigned by init(), which EventModel's
     * constructor calls before this class's field initializers run. Giving any of them an
     * initializer would overwrite the value init() set.
     */
    private String network;
    private String inCharset;
    private String outCharset;
    private String orientation;
    private String placement;
    private String resolutionWidth;
    private String resolutionHeight;
    private String output;
    /**
     * This initializer runs after super() returns, and the constructor then replaces it with the
     * caller's count.
     */
    private int count = 1;

    private AdDimension dimension;
    
    public AdRequestModel(Activity activity, String placement, AdDimension dimension, int count) {
        this.placement = placement;
        this.dimension = dimension;
        this.count = count;

        orientation = ScreenInfo.getOrientation(activity);
        Size screenSize = ScreenInfo.getDisplaySize(activity);
        // Width is always the longer side and height the shorter, whatever the orientation: a 1080
        // x 2340 display held in portrait gives resolutionWidth "2340" and resolutionHeight
        // "1080".
        int w = Math.max(screenSize.getWidth(), screenSize.getHeight());
        int h = Math.min(screenSize.getWidth(), screenSize.getHeight());
        resolutionWidth = String.valueOf(w);
        resolutionHeight = String.valueOf(h);
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public String getInCharset() {
        return inCharset;
    }

    public void setInCharset(String inCharset) {
        this.inCharset = inCharset;
    }

    public String getOutCharset() {
        return outCharset;
    }

    public void setOutCharset(String outCharset) {
        this.outCharset = outCharset;
    }

    public String getResolutionWidth() {
        return resolutionWidth;
    }

    public void setResolutionWidth(String resolutionWidth) {
        this.resolutionWidth = resolutionWidth;
    }

    public String getResolutionHeight() {
        return resolutionHeight;
    }

    public void setResolutionHeight(String resolutionHeight) {
        this.resolutionHeight = resolutionHeight;
    }

    @Override
    protected void init() {
        super.init();
        network = DeviceNetwork.getNetworkName();
        inCharset = "UTF-8";
        outCharset = "UTF-8";
        output = "xml";

        // Set once at construction, so the stamp shows when the model was built, not when it is
        // sent.
        dummy = String.format("%d", System.currentTimeMillis());
    }

    @Override
    public HashMap toMap(UserInfo userInfo) {
        HashMap map = super.toMap(userInfo);
        map.put("ver", version);
        map.put("orientation", orientation);
        map.put("network", network);
        
        map.put("output", output);
        map.put("inchar", inCharset);
        map.put("outchar", outCharset);
        map.put("dummy", dummy);

        map.put("placement", placement);
        map.put("resolutionWidth", resolutionWidth);
        map.put("resolutionHeight", resolutionHeight);
        // dimension is used here without a null check, so it must be set before toMap is called.
        map.put("placementWidth", dimension.getPlacementWidth());
        map.put("placementHeight", dimension.getPlacementHeight());
        // count goes in as a boxed Integer; toStringMap later turns it into text, so 3 becomes
        // "3".
        map.put("count", count);
        
        return map;
    }

    @Override
    public String toString() {
        // Built from EventModel's getters; any field that is unset prints as "null".
        return getEventName() + " : " + getEventValue() + ", " + getDspCampaignId();
    }

    /**
     * Builds the full map from a copy of the given user info, then converts every value to a
     * String. HashMap values become their JSON text, Strings pass through unchanged, and
     * everything else goes through String.valueOf, so a null value becomes the text "null".
     */
    public HashMap toStringMap(HashMap userInfo) {
        HashMap map = toMap(UserInfo.copy(userInfo));
        HashMap newMap = new HashMap();

        for (Object entry : map.entrySet()) {
            // Unchecked cast that relies on toMap inserting only String keys.
            Map.Entry<String, Object> hashMapEntry = (Map.Entry<String, Object>) entry;

            if (hashMapEntry.getValue() instanceof HashMap) {
                HashMap hash = (HashMap) hashMapEntry.getValue();
                JSONObject obj = new JSONObject(hash);
                newMap.put(hashMapEntry.getKey(), obj.toString());
            } else if (hashMapEntry.getValue() instanceof String) {
                newMap.put(hashMapEntry.getKey(), (String) hashMapEntry.getValue());
            } else {
                newMap.put(hashMapEntry.getKey(), String.valueOf(hashMapEntry.getValue()));
            }
        }

        return newMap;
    }
}
