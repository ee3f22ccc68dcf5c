/*
 * Immutable placement size made of a width, a height and an interstitial flag, with named presets
 * and public factories because the constructors are private. Equality and hashing use all three
 * fields, so presets with the same values compare equal. writeToParcel and readParcel must keep
 * the same field order to round-trip through an Android Parcel.
 */
package com.elbelor.sdk;

import android.os.Parcel;

public class AdDimension {

    public static final AdDimension BANNER = new AdDimension(320, 50);
    public static final AdDimension LARGE_BANNER = new AdDimension(320, 100);
    public static final AdDimension MEDIUM_RECTANGLE = new AdDimension(300, 250);
    public static final AdDimension LEADERBOARD = new AdDimension(728, 90);
    /**
     * Same size as LARGE_BANNER, so the two compare equal and hash alike.
     */
    public static final AdDimension NATIVE_BANNER = new AdDimension(320, 100);
    public static final AdDimension _320x480 = new AdDimension(320, 480);
    /**
     * Differs from _320x480 only by the flag, so the two are not equal.
     */
    protected static final AdDimension INTERSTITIAL = new AdDimension(320, 480, true);

    @Deprecated
    public static final AdDimension _320x50 = BANNER;
    @Deprecated
    public static final AdDimension _320x100 = LARGE_BANNER;
    @Deprecated
    public static final AdDimension _320x300 = new AdDimension(300, 250);
    @Deprecated
    public static final AdDimension _300x250 = MEDIUM_RECTANGLE;

    public static AdDimension custom(int placementWidth, int placementHeight) {
        return new AdDimension(placementWidth, placementHeight);
    }

    public static AdDimension custom(int placementWidth, int placementHeight, boolean isInterstitial) {
        return new AdDimension(placementWidth, placementHeight, isInterstitial);
    }

    private final int placementWidth;
    private final int placementHeight;
    private final boolean isInterstitialPlacement;

    private AdDimension(int placementWidth, int placementHeight) {
        this.placementWidth = placementWidth;
        this.placementHeight = placementHeight;
        this.isInterstitialPlacement = false;
    }

    private AdDimension(int placementWidth, int placementHeight, boolean isInterstitial) {
        this.placementWidth = placementWidth;
        this.placementHeight = placementHeight;
        this.isInterstitialPlacement = isInterstitial;
    }

    public int getPlacementWidth() {
        return placementWidth;
    }

    public int getPlacementHeight() {
        return placementHeight;
    }

    public boolean isInterstitial() {
        return isInterstitialPlacement;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdDimension)) return false;
        final AdDimension dimension = (AdDimension) o;
        return placementWidth == dimension.placementWidth && placementHeight == dimension.placementHeight && isInterstitialPlacement == dimension.isInterstitialPlacement;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier mix; 320 by 50 without the flag gives (320*31+50)*31+0 = 309070.
        int result = placementWidth;
        result = 31 * result + placementHeight;
        result = 31 * result + (isInterstitialPlacement ? 1 : 0);
        return result;
    }

    public void writeToParcel(Parcel dest) {
        // Writes width, height, then the flag as 1 or 0; readParcel reads in this same order.
        dest.writeInt(placementWidth);
        dest.writeInt(placementHeight);
        dest.writeInt(isInterstitialPlacement ? 1 : 0);
    }

    public static AdDimension readParcel(Parcel in) {
        final int placementWidth = in.readInt();
        final int placementHeight = in.readInt();
        // Any stored value other than 1 reads back as not interstitial.
        final boolean isInterstitial = (in.readInt() == 1);
        return AdDimension.custom(placementWidth, placementHeight, isInterstitial);
    }

}
