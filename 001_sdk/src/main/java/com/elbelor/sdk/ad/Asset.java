package com.elbelor.sdk.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One asset of an impression (an {@code <asset>} tag): where it comes from, how long it is kept
 * (scope) and, once cached, where it is found.
 */
public class Asset implements Parcelable {
	public static final Parcelable.Creator CREATOR = new AssetCreator();

	private String id;
	private String scope;
	private String src;
	private String version;
	private String impressionId;
	private int index;
	private boolean base64;
	private String base64Data;

	public Asset() {
	}

	Asset(Parcel in) {
		id = in.readString();
		scope = in.readString();
		src = in.readString();
		version = in.readString();
		impressionId = in.readString();
		index = in.readInt();
		base64 = in.readInt() != 0;
		base64Data = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(scope);
		dest.writeString(src);
		dest.writeString(version);
		dest.writeString(impressionId);
		dest.writeInt(index);
		dest.writeInt(base64 ? 1 : 0);
		dest.writeString(base64Data);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	/**
	 * The scope tells whether the asset is kept across impressions ("permanent").
	 */
	public String getPermanentInfo() {
		return scope;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getImpressionId() {
		return impressionId;
	}

	public void setImpressionId(String impressionId) {
		this.impressionId = impressionId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isBase64() {
		return base64;
	}

	public String getBase64Data() {
		return base64Data;
	}

	/**
	 * Keeps the downloaded content inline, as a data URI.
	 */
	public void setLocal(String base64Data) {
		this.base64Data = base64Data;
	}
}
