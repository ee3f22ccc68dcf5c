/*
 * Builds the parameters for an ad request for one placement. During construction, EventModel's
 * constructor runs initializeValues, which here adds the network type, fixed encoding and output
 * settings, and a millisecond time value. The constructor body then stores the placement, ad size
 * and count, and reads orientation and screen size from the Activity. toMap merges these with the
 * common event fields, and toJsonEncodedParams flattens the result into a string-to-string map.
 */
package com.elbelor.sdk.event;

import android.app.Activity;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.UserInfo;
import com.elbelor.sdk.system.NetworkInfo;
import com.elbelor.sdk.system.ScreenInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdQueryModel extends EventModel  {

    // app info
    private final String ver = "3.0";
    /**
     * Read once from the Activity in the constructor; a later rotation changes it only through
     * setOrientation.
     */
    private String orientation;

    // env data - system
    private String envNetwork;

    // resolution
    private String resolutionX;
    private String resolutionY;

    // const params
    private String output;
    private String inchar;
    private String outchar;
    private String dummy;

    private String placement;

    /**
     * Field initializers here run after super() returns, which is after initializeValues. This one
     * is harmless because the constructor sets count anyway. Adding an initializer to envNetwork,
     * inchar, outchar, output or dummy, however, would wipe the values initializeValues gave them.
     */
    private int count = 1;

    /**
     * Must be non-null when toMap runs, because toMap reads its placement width and height
     * directly.
     */
    private AdDimension adDimension;

    public AdQueryModel(Activity activity, String placementId, AdDimension adDimension, int count) {
        super();

        this.placement = placementId;
        this.adDimension = adDimension;
        this.count = count;

        orientation = ScreenInfo.getOrientation(activity);

        ScreenInfo.Size screenSize = ScreenInfo.getScreenSize(activity);

        int screenX;
        int screenY;

        // Width is always the longer screen side and height the shorter, whatever the orientation.
        // For example, a 1080 by 1920 screen gives resolutionX "1920" and resolutionY "1080".
        screenX = Math.max(screenSize.getWidth(), screenSize.getHeight());
        screenY = Math.min(screenSize.getWidth(), screenSize.getHeight());

        resolutionX = String.valueOf(screenX);
        resolutionY = String.valueOf(screenY);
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
        return envNetwork;
    }

    public void setNetwork(String network) {
        this.envNetwork = network;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public String getInchar() {
        return inchar;
    }

    public void setInchar(String inchar) {
        this.inchar = inchar;
    }

    public String getOutchar() {
        return outchar;
    }

    public void setOutchar(String outchar) {
        this.outchar = outchar;
    }

    public String getResolutionX() {
        return resolutionX;
    }

    public void setResolutionX(String resolutionX) {
        this.resolutionX = resolutionX;
    }

    public String getResolutionY() {
        return resolutionY;
    }

    public void setResolutionY(String resolutionY) {
        this.resolutionY = resolutionY;
    }

    @Override
    protected void initializeValues() {
        super.initializeValues();

        this.envNetwork = NetworkInfo.getNetworkType();
        this.inchar = "UTF-8";
        this.outchar = "UTF-8";
        this.output = "xml";
        this.dummy = String.format("%d", System.currentTimeMillis());
   }

    @Override
    public HashMap<String, Object> toMap(UserInfo userInfo)
    {
        HashMap<String, Object> obj = super.toMap(userInfo);

        obj.put("ver", this.ver);
        obj.put("orientation", this.orientation);
        obj.put("network", this.envNetwork);
        obj.put("output", this.output);
        obj.put("inchar", this.inchar);
        obj.put("outchar", this.outchar);
        obj.put("dummy", this.dummy);
        obj.put("placement", this.placement);
        obj.put("resolutionWidth", this.resolutionX);
        obj.put("resolutionHeight", this.resolutionY);
        obj.put("placementWidth", adDimension.getPlacementWidth());
        obj.put("placementHeight", adDimension.getPlacementHeight());
        obj.put("count", count);

        return obj;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getEventName()).append(" : ").append(getEventValue()).append(", ").append(getDspCampaignId());

        return sb.toString();
    }

    /**
     * Turns every value into text. Nested HashMaps, such as eventValues when it is one, become
     * JSON object text, strings pass through, and anything else goes through String.valueOf. So
     * count 3 becomes "3", revenueAmount 0 becomes "0.0", and a null field becomes "null".
     */
    public HashMap<String, String> toJsonEncodedParams(HashMap<String, String> queryString)
    {
        UserInfo userInfo = UserInfo.copy(queryString);

        HashMap<String, Object> params = this.toMap(userInfo);
        HashMap<String, String> result = new HashMap<String, String>();

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof HashMap) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> value = (HashMap<String, Object>)entry.getValue();
                result.put(entry.getKey(), new JSONObject(value).toString());
            } else if (entry.getValue() instanceof String) {
                result.put(entry.getKey(), (String)entry.getValue());
            } else {
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        return result;
    }
}
