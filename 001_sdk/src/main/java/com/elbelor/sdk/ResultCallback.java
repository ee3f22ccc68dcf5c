/*
 * Callback receiving an EventModel together with the response text for it.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.model.EventModel;

public interface ResultCallback {
    void onResult(EventModel evt, final String response);
}
