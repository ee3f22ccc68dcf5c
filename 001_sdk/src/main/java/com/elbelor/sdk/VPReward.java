/*
 * Parcelable holder of a reward's type, name, quantity and campaign id. The type travels through
 * the Parcel as its enum name and is rebuilt with RewardType.from, so a type name the receiver
 * does not know comes back as Unknown.
 */
package com.elbelor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reward that an ad asks the app to give: handed to
 * {@link ElbeLor.ElbeLorListener#onRequestedReward}.
 */
public class VPReward implements Parcelable {

	public enum RewardType {
		Unknown, Video;

		/**
		 * The type named by the ad (case ignored); Unknown for a missing or unknown name.
		 */
		public static RewardType from(String name) {
			for (RewardType type : values()) {
				// equalsIgnoreCase on a null name is false, so a null name falls through to
				// Unknown.
				if (type.name().equalsIgnoreCase(name)) {
					return type;
				}
			}
			return Unknown;
		}
	}

	public static final Parcelable.Creator<VPReward> CREATOR = new Parcelable.Creator<VPReward>() {
		@Override
		public VPReward createFromParcel(Parcel in) {
			// Java evaluates the arguments left to right, so the reads follow writeToParcel's
			// order: type, name, quantity, campaignId.
			return new VPReward(RewardType.from(in.readString()), in.readString(), in.readInt(), in.readString());
		}

		@Override
		public VPReward[] newArray(int size) {
			return new VPReward[size];
		}
	};

	private RewardType type;
	private String name;
	private int quantity;
	private String campaignId;

	public VPReward() {
		// The default reward has the Unknown type, no name, a quantity of zero and no campaign.
		this(RewardType.Unknown, null, 0, null);
	}

	public VPReward(RewardType type, String name, int quantity, String campaignId) {
		this.type = type;
		this.name = name;
		this.quantity = quantity;
		this.campaignId = campaignId;
	}

	public RewardType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getCampaignId() {
		return campaignId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as the enum name, for example Video, which from maps back ignoring case.
		dest.writeString(type.name());
		dest.writeString(name);
		dest.writeInt(quantity);
		dest.writeString(campaignId);
	}

	@Override
	public String toString() {
		return "VPReward{type=" + type + ", name=" + name + ", quantity=" + quantity + ", campaignId=" + campaignId + "}";
	}
}
