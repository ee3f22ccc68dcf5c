/*
 * Rebuilds NativeInterstitial objects from a Parcel for Android's parceling; the raw Creator
 * methods must return Object, so they delegate to typed helpers.
 */
package com.elbelor.sdk.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class NativeInterstitialCreator implements Parcelable.Creator {
	public NativeInterstitial newNativeInterstitial(Parcel in) {
		return new NativeInterstitial(in);
	}
	
	public NativeInterstitial[] newNativeInterstitialArray(int size) {
		return new NativeInterstitial[size];
	}

	@Override
	public Object[] newArray(int size) {
		return newNativeInterstitialArray(size);
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return newNativeInterstitial(in);
	}
}
