/*
 * Builds the parameter set for an ad request. It adds request format settings, screen orientation
 * and resolution, placement size and the number of ads wanted to the common EventModel fields. The
 * constructor reads the screen through the given Context, and initializeValues supplies the
 * network type and fixed format values while the superclass constructor runs. toMap merges
 * everything into one map, and toJsonEncodedParams flattens that map into string-only parameters.
 */
package com.elbelor.sdk.event;

import android.content.Context;
import android.graphics.Point;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.UserInfo;
import com.elbelor.sdk.system.NetworkInfo;
import com.elbelor.sdk.system.ScreenInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * QueryEvent 타입별 전송 형식 정의
 */
public class AdQueryModel extends EventModel {
    /**
     * This initializer runs after the super constructor returns, and the constructor body then
     * replaces it with the requested count.
     */
    private int count = 1;

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    private static final String ver = "3.0";
    private String placement;
    private String orientation;
    private String envNetwork;
    private String output;
    private String inchar;
    private String outchar;
    private String dummy;
    private String resolutionX;
    private String resolutionY;
    private AdDimension adDimension;

    /**
     * AdQueryModel 생성자. 내부 변수값 초기 설정, resolution 구하기 위해 context 요구함.
     *
     * @param context     context
     * @param placement   placement 값
     * @param adDimension 광고 placement 사이즈 값
     * @param count       광고 요청 개수
     */
    public AdQueryModel(final Context context, final String placement, final AdDimension adDimension, final int count) {
        this.placement = placement;
        this.adDimension = adDimension;
        this.count = count;

        orientation = ScreenInfo.getScreenOrientationShort(context);

        final Point size = ScreenInfo.getScreenSize(context);
        // The larger side becomes the width and the smaller the height whatever the current
        // rotation, so a 1080x1920 portrait screen is reported as 1920 wide and 1080 high.
        final int width = Math.max(size.x, size.y);
        final int height = Math.min(size.x, size.y);

        resolutionX = String.valueOf(width);
        resolutionY = String.valueOf(height);
    }

    @Override
    protected void initializeValues() {
        // Runs from the EventModel constructor, before this class's field initializers; none of
        // the fields set here has an initializer, so these values are kept.
        super.initializeValues();
        envNetwork = NetworkInfo.getNetworkType().toString();
        inchar = "UTF-8";
        outchar = "UTF-8";
        output = "xml";
        // Millisecond time at construction, written as a decimal string, so each request instance
        // carries its own value.
        dummy = String.format(Locale.getDefault(), "%d", System.currentTimeMillis());
    }

    @Override
    public HashMap<String, Object> toMap(final UserInfo userInfo) {
        final HashMap<String, Object> obj = super.toMap(userInfo);
        obj.put("ver", ver);
        obj.put("orientation", orientation);
        obj.put("network", envNetwork);
        obj.put("output", output);
        obj.put("inchar", inchar);
        obj.put("outchar", outchar);
        obj.put("dummy", dummy);
        obj.put("placement", placement);
        obj.put("resolutionWidth", resolutionX);
        obj.put("resolutionHeight", resolutionY);
        // adDimension must be non-null here, because its getters are called directly.
        obj.put("placementWidth", adDimension.getPlacementWidth());
        obj.put("placementHeight", adDimension.getPlacementHeight());
        obj.put("count", count);
        return obj;
    }

    @Override
    public String toString() {
        return getEventName() + " : " + getEventValue() + ", " + getDspCampaignId();
    }

    public HashMap<String, String> toJsonEncodedParams(HashMap<String, String> userInfo) {
        UserInfo copiedUserInfo = UserInfo.copy(userInfo);
        HashMap<String, Object> params = toMap(copiedUserInfo);
        HashMap<String, String> jsonEncodedParams = new HashMap<String, String>();
        // Every value becomes a string. A value that is a HashMap, such as eventValues {a=b},
        // becomes the JSON text {"a":"b"}. Strings pass through unchanged, and anything else goes
        // through String.valueOf, so count 3 gives "3" and a null value gives "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof HashMap) {
                HashMap<String, Object> innerMap = (HashMap<String, Object>) entry.getValue();
                jsonEncodedParams.put(entry.getKey(), new JSONObject(innerMap).toString());
            } else if (entry.getValue() instanceof String) {
                jsonEncodedParams.put(entry.getKey(), (String) entry.getValue());
            } else {
                jsonEncodedParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return jsonEncodedParams;
    }
}
