/*
 * Event model with one extra string, ask, which toMap adds under the key "ask" on top of all of
 * EventModel's fields, even when ask is null.
 */
package com.elbelor.sdk.model;

import com.elbelor.sdk.UserInfo;

import java.util.HashMap;

public class AskModel extends EventModel {

    private String ask;

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    @Override
    public HashMap toMap(UserInfo userInfo) {
        HashMap map = super.toMap(userInfo);
        map.put("ask", ask);
        
        return map;
    }

    @Override
    public String toString() {
        return getEventName() + " : " + getEventValue() + ", " + getDspCampaignId();
    }
    
}
