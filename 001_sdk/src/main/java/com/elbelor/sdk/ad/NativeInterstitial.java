/*
 * Holds the display settings of a native interstitial, read from the attributes of an ad start
 * tag, and parcels them field by field. The parser must be positioned on that tag when the
 * constructor runs. Missing attributes get defaults: the dont-show button is on, its label becomes
 * Close, the duration becomes DAY and the rotated angle 0.
 */
package com.elbelor.sdk.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbelor.sdk.util.StringUtils;

import org.xmlpull.v1.XmlPullParser;

public class NativeInterstitial implements Parcelable {
	
	/**
	 * Highest accepted native-interstitial protocol version.
	 */
	public static final int SUPPORTED_PROTOCOL = 1;
	
	/**
	 * Lowest accepted native-interstitial protocol version.
	 */
	public static final int DEFAULT_PROTOCOL = 1;
	
	private String closeButtonLabel;
	private boolean useDontShowButton;
	private String dontShowButtonLabel;
	private DontShowDuration dontShowDuration;
	private String vimpAsk;
	private String clickAsk;
	private String cviewAsk;
	private boolean openVideoOnClick;
	private String destinationUrl1;
	private String destinationUrl2;
	private String contentSeq;
	private int rotatedAngle;
	private String imageAssetId;
	private String bgColor;
	
	public NativeInterstitial(XmlPullParser p) {
		parseAttributes(p);
	}
	
	/**
	 * Used by NativeInterstitialCreator to rebuild an instance from a Parcel.
	 */
	public NativeInterstitial(Parcel src) {
		readFromParcel(src);
	}
	
	private void parseAttributes(XmlPullParser p) {
		closeButtonLabel = p.getAttributeValue(null, "close-button-label");
		// An absent attribute means the button is shown; a present attribute counts as true only
		// when it equals "true".
		if(p.getAttributeValue(null, "use-dont-show-button") == null) {
			useDontShowButton = true;
		} else {
			useDontShowButton = "true".equals(p.getAttributeValue(null, "use-dont-show-button"));
		}
		dontShowButtonLabel = p.getAttributeValue(null, "dont-show-button-label");
		// The fallback label applies only when the button is shown, so a hidden button keeps a
		// null or empty label.
		if(useDontShowButton && StringUtils.isNullOrEmpty(dontShowButtonLabel)) {
			dontShowButtonLabel = "Close";
		}
		// fromValue never returns null, so writeToParcel can always call getValue.
		dontShowDuration = DontShowDuration.fromValue(p.getAttributeValue(null, "dont-show-duration"));
		vimpAsk = p.getAttributeValue(null, "vimp-ask");
		clickAsk = p.getAttributeValue(null, "click-ask");
		cviewAsk = p.getAttributeValue(null, "cview-ask");
		openVideoOnClick = "true".equals(p.getAttributeValue(null, "open-video-on-click"));
		destinationUrl1 = p.getAttributeValue(null, "destination-url1");
		destinationUrl2 = p.getAttributeValue(null, "destination-url2");
		contentSeq = p.getAttributeValue(null, "contentseq");
		try {
			// Integer.parseInt also throws NumberFormatException for a null attribute, so a
			// missing angle leaves 0.
			rotatedAngle = Integer.parseInt(p.getAttributeValue(null, "rotated-angle"));
		} catch (NumberFormatException e) {
			// no rotated angle
		}
		imageAssetId = p.getAttributeValue(null, "image-asset-id");
		bgColor = p.getAttributeValue(null, "bg-color");
	}

	public static final Parcelable.Creator CREATOR = new NativeInterstitialCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Must read in the same order and with the same types that writeToParcel writes; booleans
	 * travel as 1 or 0 and the duration as its string value.
	 */
	private void readFromParcel(Parcel p) {
		closeButtonLabel = p.readString();
		useDontShowButton = p.readInt() == 1;
		dontShowButtonLabel = p.readString();
		dontShowDuration = DontShowDuration.fromValue(p.readString());
		vimpAsk = p.readString();
		clickAsk = p.readString();
		cviewAsk = p.readString();
		openVideoOnClick = p.readInt() == 1;
		destinationUrl1 = p.readString();
		destinationUrl2 = p.readString();
		contentSeq = p.readString();
		rotatedAngle = p.readInt();
		imageAssetId = p.readString();
		bgColor = p.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(closeButtonLabel);
		dest.writeInt(useDontShowButton ? 1 : 0);
		dest.writeString(dontShowButtonLabel);
		dest.writeString(dontShowDuration.getValue());
		dest.writeString(vimpAsk);
		dest.writeString(clickAsk);
		dest.writeString(cviewAsk);
		dest.writeInt(openVideoOnClick ? 1 : 0);
		dest.writeString(destinationUrl1);
		dest.writeString(destinationUrl2);
		dest.writeString(contentSeq);
		dest.writeInt(rotatedAngle);
		dest.writeString(imageAssetId);
		dest.writeString(bgColor);
	}
	
	public String getCloseButtonLabel() {
		return closeButtonLabel;
	}

	public boolean isUseDontShowButton() {
		return useDontShowButton;
	}

	public String getDontShowButtonLabel() {
		return dontShowButtonLabel;
	}

	public DontShowDuration getDontShowDuration() {
		return dontShowDuration;
	}

	public String getVimpAsk() {
		return vimpAsk;
	}

	public String getClickAsk() {
		return clickAsk;
	}

	public String getCviewAsk() {
		return cviewAsk;
	}

	public boolean isOpenVideoOnClick() {
		return openVideoOnClick;
	}

	public String getDestinationUrl1() {
		return destinationUrl1;
	}

	public String getDestinationUrl2() {
		return destinationUrl2;
	}

	public String getContentSeq() {
		return contentSeq;
	}

	public int getRotatedAngle() {
		return rotatedAngle;
	}

	public String getImageAssetId() {
		return imageAssetId;
	}

	public String getBgColor() {
		return bgColor;
	}
}
