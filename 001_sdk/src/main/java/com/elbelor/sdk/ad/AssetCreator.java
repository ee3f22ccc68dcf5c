/*
 * Rebuilds Asset objects from a Parcel for Android's parceling; the raw Creator methods must
 * return Object, so they delegate to typed helpers.
 */
package com.elbelor.sdk.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class AssetCreator implements Parcelable.Creator {
	public Asset newAsset(Parcel in) {
		return new Asset(in);
	}
	
	public Asset[] newAssetArray(int size) {
		return new Asset[size];
	}

	@Override
	public Object[] newArray(int size) {
		return newAssetArray(size);
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return newAsset(in);
	}
}
