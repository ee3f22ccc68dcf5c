/*
 * Extends the common event parameters with a single ask value set through setAsk.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.UserInfo;

import java.util.HashMap;

/**
 * CampaignEvent 타입별 전송 형식 정의
 */
public class CampaignModel extends EventModel {
    private String ask;

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    @Override
    public HashMap<String, Object> toMap(final UserInfo userInfo) {
        final HashMap<String, Object> obj = super.toMap(userInfo);
        // Added after the superclass map is built, so all common keys stay as they are; it is sent
        // as null when setAsk was never called.
        obj.put("ask", ask);
        return obj;
    }

    @Override
    public String toString() {
        return getEventName() + " : " + getEventValue() + ", " + getDspCampaignId();
    }
}
