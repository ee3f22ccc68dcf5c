/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), which can't be had here: only the members the
 * SDK calls. Interstitials load from com.elbelor.standin.AdScreen (filled unless NO_FILL names the
 * zone) and show as its plain screen; closing it rewards the viewer, then closes.
 */
package com.adcolony.sdk;

/** A watched ad's reward; the zone's own reward is set on AdColony's side, so it has none here. */
public class AdColonyReward {
    private final String zoneId;

    AdColonyReward(String zoneId) { this.zoneId = zoneId; }

    public String getZoneID() { return zoneId; }
    public boolean success() { return true; }
    public String getRewardName() { return ""; }
    public int getRewardAmount() { return 0; }
}
