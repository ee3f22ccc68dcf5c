/*
 * Describes an ad slot's width and height as fixed presets or custom pairs, and writes or reads
 * the pair to an Android Parcel, width first.
 */
package com.elbelor.sdk;

import android.os.Parcel;

public class AdDimension {
	public static final AdDimension _320x50 = new AdDimension(320, 50);
	public static final AdDimension _320x100 = new AdDimension(320, 100);
	public static final AdDimension _320x300 = new AdDimension(320, 300);
	public static final AdDimension _320x480 = new AdDimension(320, 480);
	public static final AdDimension MEDIUM_RECTANGLE = new AdDimension(300, 250);
	
	/**
	 * Same 320 by 480 values as _320x480, but visible only within the package and subclasses.
	 */
	protected static final AdDimension INTERSTITIAL = new AdDimension(320, 480);
	
	public static AdDimension custom(int placementWidth, int placementHeight) {
		return new AdDimension(placementWidth, placementHeight);
	}
	
	private final int placementWidth;
	private final int placementHeight;
	
	private AdDimension(int placementWidth, int placementHeight) {
		this.placementWidth = placementWidth;
		this.placementHeight = placementHeight;
	}

	public int getPlacementWidth() {
		return placementWidth;
	}

	public int getPlacementHeight() {
		return placementHeight;
	}
	
	public void writeToParcel(Parcel parcel) {
		parcel.writeInt(placementWidth);
		parcel.writeInt(placementHeight);
	}
	
	/**
	 * Java evaluates arguments left to right, so the first readInt becomes the width and the
	 * second the height, matching writeToParcel; the parcel must be positioned where the pair was
	 * written.
	 */
	public static AdDimension readParcel(Parcel parcel) {
		return AdDimension.custom(parcel.readInt(), parcel.readInt());
	}
}
