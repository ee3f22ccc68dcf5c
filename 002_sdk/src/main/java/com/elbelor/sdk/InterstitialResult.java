/*
 * Immutable holder describing a shown interstitial: its kind, the placement id it was requested
 * for, and, for rewarded video only, the reward to grant.
 */
package com.elbelor.sdk;

public final class InterstitialResult {
    private InterstitialType type;
    private String placement;
    private VPReward videoReward;

    public static enum InterstitialType {
        Normal,
        VideoNonRewarded,
        VideoRewarded;
    }

    /**
     * Leaves the reward unset, so getVideoReward yields null even for VideoRewarded.
     */
    public InterstitialResult(InterstitialType type, String placementId) {
        this.type = type;
        this.placement = placementId;
    }

    /**
     * The reward is stored whatever the type, but only VideoRewarded results expose it.
     */
    public InterstitialResult(InterstitialType type, String placementId, VPReward reward) {
        this.type = type;
        this.placement = placementId;
        this.videoReward = reward;
    }

    public InterstitialType getType() {
        return this.type;
    }

    public String getPlacement() {
        return this.placement;
    }

    /**
     * Returns the VPReward when the type is VideoRewarded, otherwise null.
     */
    public VPReward getVideoReward() {
        if (this.type == InterstitialType.VideoRewarded) {
            return this.videoReward;
        } else {
            // A reward passed with Normal or VideoNonRewarded stays hidden here.
            return null;
        }
    }
}
