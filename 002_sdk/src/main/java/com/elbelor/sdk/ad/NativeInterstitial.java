/*
 * Holds the display settings for a native interstitial ad: labels, tracking values, destination
 * URLs, colours, and video behaviour such as skip delay, muting, closing and reward. An instance
 * is filled either from the attributes of the XML element at the parser's current position or from
 * a Parcel. writeToParcel writes the same fields back in the exact order that readFromParcel
 * consumes them. Missing or malformed attributes fall back to fixed defaults, so absent values
 * never make parsing fail.
 */
package com.elbelor.sdk.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbelor.sdk.util.StringUtils;

import org.xmlpull.v1.XmlPullParser;

/**
 * NativeInterstitial Model.
 */
public class NativeInterstitial implements Parcelable {
    static final int MIN_PROTOCOL = 1;
    static final int MAX_PROTOCOL = 1;

    /**
     * Duration of the don't-show option, keyed by its attribute string.
     */
    public enum DontShowDuration {
        DAY("day"),
        FOREVER("forever");

        private String value;

        DontShowDuration(final String value) {
            this.value = value;
        }

        protected String getValue() {
            return this.value;
        }

        /**
         * Unknown strings and null both map to DAY, because each constant's own value is compared
         * with equals. This keeps dontShowDuration non-null after either constructor, which
         * writeToParcel relies on when it calls getValue.
         */
        public static DontShowDuration from(final String value) {
            for (DontShowDuration duration : DontShowDuration.values()) {
                if (duration.getValue().equals(value)) {
                    return duration;
                }
            }
            return DAY;
        }
    }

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
    private String landingUrl;
    private int rotatedAngle;
    private String imageAssetId;
    private String bgColor;
    private boolean closeOnVideoComplete;
    private boolean closeOnVideoAbort;
    private boolean closeOnVideoCancel;
    private boolean rotatable;
    private boolean blockBackKey;
    private int skipAfter;
    private boolean startMuted;
    private String rewardName;
    private int rewardAmount;

    /**
     * Only attributes are read, and the parser is not advanced, so the caller must position it on
     * the element first.
     */
    NativeInterstitial(XmlPullParser xpp) {
        readFromXML(xpp);
    }

    NativeInterstitial(Parcel in) {
        readFromParcel(in);
    }

    private void readFromXML(XmlPullParser xpp) {
        closeButtonLabel = xpp.getAttributeValue(null, "close-button-label");

        // Boolean attributes are true only for the exact string "true"; any other value, or no
        // attribute, gives false.
        useDontShowButton = "true".equals(xpp.getAttributeValue(null, "use-dont-show-button"));
        dontShowButtonLabel = xpp.getAttributeValue(null, "dont-show-button-label");
        // The default label is supplied only when the button is enabled. A missing label with the
        // button off stays null.
        if (this.useDontShowButton && StringUtils.isEmpty(this.dontShowButtonLabel)) {
            dontShowButtonLabel = "Close";
        }

        dontShowDuration = DontShowDuration.from(xpp.getAttributeValue(null, "dont-show-duration"));
        vimpAsk = xpp.getAttributeValue(null, "vimp-ask");
        clickAsk = xpp.getAttributeValue(null, "click-ask");
        cviewAsk = xpp.getAttributeValue(null, "cview-ask");

        openVideoOnClick = "true".equals(xpp.getAttributeValue(null, "open-video-on-click"));
        destinationUrl1 = xpp.getAttributeValue(null, "destination-url1");
        destinationUrl2 = xpp.getAttributeValue(null, "destination-url2");
        contentSeq = xpp.getAttributeValue(null, "contentseq");

        // Integer.parseInt throws NumberFormatException for null as well as for bad text, so a
        // missing or non-numeric angle becomes 0. skipAfter and rewardAmount below follow the same
        // pattern.
        try {
            rotatedAngle = Integer.parseInt(xpp.getAttributeValue(null, "rotated-angle"));
        } catch (NumberFormatException e) {
            rotatedAngle = 0;
        }

        imageAssetId = xpp.getAttributeValue(null, "image-asset-id");
        bgColor = xpp.getAttributeValue(null, "bg-color");

        // Unlike the other flags, this one defaults to true. Only the exact string "false" turns
        // it off, so a missing attribute still closes on completion.
        closeOnVideoComplete = ! "false".equals(xpp.getAttributeValue(null, "close-on-video-complete"));
        closeOnVideoAbort = "true".equals(xpp.getAttributeValue(null, "close-on-video-abort"));
        closeOnVideoCancel = "true".equals(xpp.getAttributeValue(null, "close-on-video-cancel"));
        rotatable = "true".equals(xpp.getAttributeValue(null, "rotate-on-video-orientation-changed"));
        landingUrl = xpp.getAttributeValue(null, "landing-url-on-video");
        blockBackKey = "true".equals(xpp.getAttributeValue(null, "block-back-key-on-video"));
        try {
            skipAfter = Integer.parseInt(xpp.getAttributeValue(null, "skip-after-on-video"));
        } catch (NumberFormatException e) {
            skipAfter = 0;
        }
        startMuted = "true".equals(xpp.getAttributeValue(null, "start-muted-on-video"));
        rewardName = xpp.getAttributeValue(null, "reward-name-on-video");
        try {
            rewardAmount = Integer.parseInt(xpp.getAttributeValue(null, "reward-amount-on-video"));
        } catch (NumberFormatException e) {
            rewardAmount = 0;
        }
    }

    /**
     * Creator required by Parcelable; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<NativeInterstitial> CREATOR = new Creator<NativeInterstitial>() {
        @Override
        public NativeInterstitial createFromParcel(Parcel source) {
            return new NativeInterstitial(source);
        }

        @Override
        public NativeInterstitial[] newArray(int size) {
            return new NativeInterstitial[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them, and booleans travel as ints
     * with 1 meaning true. Here landingUrl comes before rotatable, unlike the XML order, and both
     * methods must keep that order. A new field has to go at the same position in both methods, or
     * every later field is read from the wrong slot.
     */
    private void readFromParcel(Parcel in) {
        closeButtonLabel = in.readString();
        useDontShowButton = in.readInt() == 1;
        dontShowButtonLabel = in.readString();
        // The duration travels as its string value and is mapped back through from, so an
        // unexpected string decodes to DAY.
        dontShowDuration = DontShowDuration.from(in.readString());
        vimpAsk = in.readString();
        clickAsk = in.readString();
        cviewAsk = in.readString();
        openVideoOnClick = in.readInt() == 1;
        destinationUrl1 = in.readString();
        destinationUrl2 = in.readString();
        contentSeq = in.readString();
        rotatedAngle = in.readInt();
        imageAssetId = in.readString();
        bgColor = in.readString();
        closeOnVideoComplete = in.readInt() == 1;
        closeOnVideoAbort = in.readInt() == 1;
        closeOnVideoCancel = in.readInt() == 1;
        landingUrl = in.readString();
        rotatable = in.readInt() == 1;
        blockBackKey = in.readInt() == 1;
        skipAfter = in.readInt();
        startMuted = in.readInt() == 1;
        rewardName = in.readString();
        rewardAmount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror readFromParcel; a mismatch shifts every field that follows.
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
        dest.writeInt(closeOnVideoComplete ? 1 : 0);
        dest.writeInt(closeOnVideoAbort ? 1 : 0);
        dest.writeInt(closeOnVideoCancel ? 1 : 0);
        dest.writeString(landingUrl);
        dest.writeInt(rotatable ? 1 : 0);
        dest.writeInt(blockBackKey ? 1 : 0);
        dest.writeInt(skipAfter);
        dest.writeInt(startMuted ? 1 : 0);
        dest.writeString(rewardName);
        dest.writeInt(rewardAmount);
    }

    public String getCloseButtonLabel() {
        return this.closeButtonLabel;
    }

    public boolean isUseDontShowButton() {
        return this.useDontShowButton;
    }

    public String getDontShowButtonLabel() {
        return this.dontShowButtonLabel;
    }

    public DontShowDuration getDontShowDuration() {
        return this.dontShowDuration;
    }

    public String getVimpAsk() {
        return this.vimpAsk;
    }

    public String getClickAsk() {
        return this.clickAsk;
    }

    public String getCviewAsk() {
        return this.cviewAsk;
    }

    public boolean isOpenVideoOnClick() {
        return this.openVideoOnClick;
    }

    public String getDestinationUrl1() {
        return this.destinationUrl1;
    }

    public String getDestinationUrl2() {
        return this.destinationUrl2;
    }

    public String getContentSeq() {
        return this.contentSeq;
    }

    public String getLandingUrl() {
        return this.landingUrl;
    }

    /**
     * Value of the rotate-on-video-orientation-changed attribute.
     */
    public boolean getRotatable() {
        return this.rotatable;
    }

    /**
     * 0 when the attribute was missing or not an integer.
     */
    public int getRotatedAngle() {
        return this.rotatedAngle;
    }

    public String getImageAssetId() {
        return this.imageAssetId;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    /**
     * true unless the attribute was exactly "false".
     */
    public boolean isCloseOnVideoComplete() {
        return this.closeOnVideoComplete;
    }

    public boolean isCloseOnVideoAbort() {
        return this.closeOnVideoAbort;
    }

    public boolean isCloseOnVideoCancel() {
        return this.closeOnVideoCancel;
    }

    public boolean isBlockBackKey() {
        return this.blockBackKey;
    }

    /**
     * 0 when the attribute was missing or not an integer, which getRewardAmount shares.
     */
    public int getSkipAfter() {
        return this.skipAfter;
    }

    public boolean isStartMuted() {
        return this.startMuted;
    }

    public String getRewardName() {
        return this.rewardName;
    }

    public int getRewardAmount() {
        return this.rewardAmount;
    }

}
