/*
 * Base for the models the SDK sends: subclasses supply a flat parameter map, toJsonEvent turns it
 * into a JSONObject, and each instance keeps a counter read through getRetryCount.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.UserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class DataModel {
    abstract public HashMap<String, Object> toMap(UserInfo userInfo);

    public final JSONObject toJsonEvent(UserInfo userInfo) throws JSONException {
        HashMap<String, Object> map = toMap(userInfo);
        for (String key : map.keySet()) {
            Object v = map.get(key);
            // Replacing the value of an existing key is not a structural change to the HashMap, so
            // this does not break the keySet iteration.
            if (v instanceof HashMap) {
                map.put(key, new JSONObject((HashMap<String, Object>) v));
            }
        }
        return new JSONObject(map);
    }

    /**
     * Starts at 0 for each instance; increaseRetryCount adds one per call.
     */
    int retryCount = 0;
    public int getRetryCount() {
        return retryCount;
    }
    public void increaseRetryCount() {
        retryCount++;
    }
}
