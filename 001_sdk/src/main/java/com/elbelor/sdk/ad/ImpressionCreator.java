package com.elbelor.sdk.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for Impression; createFromParcel delegates to the Parcel constructor and
 * newArray returns a typed array.
 */
final class ImpressionCreator implements Parcelable.Creator {
	public Impression newImpression(Parcel in) {
		return new Impression(in);
	}
	
	public Impression[] newImpressionArray(int size) {
		return new Impression[size];
	}

	@Override
	public Object[] newArray(int size) {
		return newImpressionArray(size);
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return newImpression(in);
	}
}
