/*
 * Base for models that serialize to a map: toJson takes that map, wraps each top-level HashMap
 * value in a JSONObject, and builds a JSONObject from the result.
 */
package com.elbelor.sdk.model;

import com.elbelor.sdk.UserInfo;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseModel {

    public abstract HashMap toMap(UserInfo userInfo);

    public final JSONObject toJson(UserInfo userInfo) {
        HashMap map = toMap(userInfo);
        // Replacing the value of an existing key does not change the map's structure, so the loop
        // is safe to run while iterating. Only one level of nesting is converted.
        for (Object key : map.keySet()) {
            Object val = map.get(key);
            if (val instanceof HashMap) {
                map.put((String) key, new JSONObject((HashMap) val));
            }
        }
        return new JSONObject(map);
    }

    int counter = 0;

    public int getCounter() {
        return counter;
    }

    public void increment() {
        this.counter++;
    }
}
