/*
 * Produces a tracking URL whose {name} placeholders are filled from values added through
 * putTemplateValue, and returns it as the only map entry, under customUrl. Unlike EventModel it
 * carries no device or session fields, and the UserInfo argument is not read.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomTrackingModel extends DataModel {
    private String trackingUrl;
    private Map<String, Object> templateMap;

    public static final String TRACKING_URL_KEY = "customUrl";

    public CustomTrackingModel(final String tracking) {
        templateMap = new HashMap<String, Object>();
        trackingUrl = tracking;
    }

    public CustomTrackingModel putTemplateValue(String key, Object value) {
        templateMap.put(key, value);
        return this;
    }

    public HashMap<String, Object> toMap(final UserInfo userInfo) {
        final HashMap<String, Object> map = new HashMap<String, Object>();

        // With no template values the URL is sent as given, placeholders included.
        if (templateMap.isEmpty()) {
            map.put(TRACKING_URL_KEY, trackingUrl);
        } else {
            final Pattern p = Pattern.compile("\\{([_a-zA-Z0-9]+)\\}");
            final StringBuilder sb = new StringBuilder();
            int offset = 0;

            Matcher m = p.matcher(trackingUrl);
            // Copies the text between matches and replaces each placeholder with its value; a key
            // with no value is dropped, so "a?id={uid}&t={ts}" with only uid=7 gives "a?id=7&t=".
            while (m.find()) {
                sb.append(trackingUrl.substring(offset, m.start()));

                String key = m.group(1);
                Object value = templateMap.get(key);
                if (value != null) {
                    sb.append(value);
                }

                offset = m.end();
            }
            // Appends the tail after the last match, or the whole URL when nothing matched.
            sb.append(trackingUrl.substring(offset, trackingUrl.length()));

            map.put(TRACKING_URL_KEY, sb.toString());
        }
        return map;
    }
}
