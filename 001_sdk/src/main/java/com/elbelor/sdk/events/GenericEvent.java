/*
 * User-defined event built fluently: the setters store category, label and either a single value
 * or a values map. populateRequest writes them under the action name prefixed with "u_".
 * RevenueEvent extends this class and reuses the same population step before adding its own
 * fields.
 */
package com.elbelor.sdk.events;

import com.elbelor.sdk.model.EventModel;
import com.elbelor.sdk.util.StringUtils;

import java.util.Map;

public class GenericEvent extends TrackingEvent {

    protected String category;
    protected String label;
    protected String value;
    /**
     * Raw Map sent only when value is null or empty; otherwise both populateRequest and describe
     * ignore it.
     */
    private Map valuesMap;

    public GenericEvent(String action) {
        super(action);
    }

    /**
     * Setters return this so calls chain, e.g. new
     * GenericEvent("level_up").setCategory("game").setValue("5").track().
     */
    public GenericEvent setCategory(String category) {
        this.category = category;
        return this;
    }

    public GenericEvent setLabel(String label) {
        this.label = label;
        return this;
    }

    public GenericEvent setValue(String value) {
        this.value = value;
        return this;
    }

    @Deprecated
    public GenericEvent setValuesMap(Map valuesMap) {
        this.valuesMap = valuesMap;
        return this;
    }

    @Override
    protected void populateRequest(EventModel request) {
        // Overwrites the plain name set in buildRequest, so action "level_up" is sent as
        // "u_level_up"; describe still shows the unprefixed name.
        request.setEventName("u_" + eventName);
        request.setEventCategory(category);
        request.setEventLabel(label);

        // A non-empty value wins; the map is sent only otherwise, and it is null if setValuesMap
        // was never called.
        if (StringUtils.isNotEmpty(value)) {
            request.setEventValue(value);
        } else {
            request.setEventValues(valuesMap);
        }
    }

    @Override
    protected String describe() {
        if (StringUtils.isNotEmpty(value)) {
            return String.format("trackEvent(category: %s, action(eventName): %s, label: %s, value: %s)", category, eventName, label, value);
        } else {
            return String.format("trackEvent(category: %s, action(eventName): %s, label: %s, values map: %s)", category, eventName, label, valuesMap);
        }
    }
}
