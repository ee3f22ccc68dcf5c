/*
 * Base for models that lay themselves out as a key-value map to be sent as JSON, with a counter of
 * send retries.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.UserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataModel {

    public abstract HashMap<String, Object> toMap(UserInfo userInfo);

    public final JSONObject toJsonEvent(UserInfo userInfo) throws JSONException {
        HashMap<String, Object> map = toMap(userInfo);

        // Only the values of existing keys are replaced, which leaves the HashMap's structure
        // unchanged and keeps the keySet loop valid.
        for (String key:map.keySet()) {
            Object v = map.get(key);

            if(v instanceof HashMap<?, ?>) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> value = (HashMap<String, Object>)v;

                map.put(key, new JSONObject(value));
            }
        }

        return new JSONObject(map);
    }

    /**
     * Starts at 0 and only goes up, through increaseRetryCount.
     */
    int retryCount = 0;

    public int getRetryCount() {
        return retryCount;
    }

    public void increaseRetryCount() {
        retryCount++;
    }
}
