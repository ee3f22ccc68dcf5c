/*
 * Builds a user-defined event whose optional fields are set through chained setters before send is
 * called. When the base class builds the model, onCreateEventModel overwrites the event name with
 * a u_ prefix. It then copies category and label, plus either the single value or the values map.
 * getLogMessage picks the same branch, so the log line shows whichever of the two was queued.
 */
package com.elbelor.sdk.request;

import com.elbelor.sdk.event.EventModel;
import com.elbelor.sdk.util.StringUtils;

import java.util.Map;

public class CustomEventRequest extends VPEventRequest {
    protected String category;
    protected String label;
    protected String value;
    /**
     * Used only when value is empty; it stays null unless values() was called.
     */
    private Map<String, String> values;

    public CustomEventRequest(String name) {
        super(name);
    }

    public CustomEventRequest category(String category) {
        this.category = category;
        return this;
    }

    public CustomEventRequest label(String label) {
        this.label = label;
        return this;
    }

    public CustomEventRequest value(String value) {
        this.value = value;
        return this;
    }

    @Deprecated
    public CustomEventRequest values(Map<String, String> values) {
        this.values = values;
        return this;
    }

    @Override
    protected void onCreateEventModel(EventModel eventModel) {
        // Replaces the plain name the base class already set, so a request named purchase is
        // queued as u_purchase while the log still shows purchase.
        eventModel.setEventName("u_" + name);
        eventModel.setEventCategory(category);
        eventModel.setEventLabel(label);

        // Value and map are exclusive: a non-empty value wins and the map is never set. An empty
        // or null value sends the map instead, which may itself be null.
        if (StringUtils.isNotEmpty(value)) {
            eventModel.setEventValue(value);
        } else {
            eventModel.setEventValues(values);
        }
    }

    @Override
    protected String getLogMessage() {
        if (StringUtils.isNotEmpty(value)) {
            return String.format("trackEvent(category: %s, action(eventName): %s, label: %s, value: %s)", category, name, label, value);
        } else {
            return String.format("trackEvent(category: %s, action(eventName): %s, label: %s, values map: %s)", category, name, label, values);
        }
    }

}
