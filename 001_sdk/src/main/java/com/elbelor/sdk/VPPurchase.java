/*
 * Parcelable holder of a purchase's name, quantity, and product, campaign and content ids; the
 * setters fill it, and a Parcel round trip carries all five fields.
 */
package com.elbelor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A purchase that an ad asks the app to make: handed to
 * {@link ElbeLor.ElbeLorListener#onRequestedPurchase}; its product, campaign and content ids also
 * go with a tracked purchase.
 */
public class VPPurchase implements Parcelable {

	public static final Parcelable.Creator<VPPurchase> CREATOR = new Parcelable.Creator<VPPurchase>() {
		@Override
		public VPPurchase createFromParcel(Parcel in) {
			// Fields are read back in the order writeToParcel writes them: name, quantity,
			// productId, campaignId, contentId. Changing one order without the other shifts every
			// later field.
			VPPurchase purchase = new VPPurchase();
			purchase.name = in.readString();
			purchase.quantity = in.readInt();
			purchase.productId = in.readString();
			purchase.campaignId = in.readString();
			purchase.contentId = in.readString();
			return purchase;
		}

		@Override
		public VPPurchase[] newArray(int size) {
			return new VPPurchase[size];
		}
	};

	private String name;
	private int quantity;
	private String productId;
	private String campaignId;
	private String contentId;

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

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match createFromParcel; Parcel carries a null string as null, so unset
		// ids survive the round trip.
		dest.writeString(name);
		dest.writeInt(quantity);
		dest.writeString(productId);
		dest.writeString(campaignId);
		dest.writeString(contentId);
	}

	@Override
	public String toString() {
		// Null fields print as the text null.
		return "VPPurchase{name=" + name + ", quantity=" + quantity + ", productId=" + productId
				+ ", campaignId=" + campaignId + ", contentId=" + contentId + "}";
	}
}
