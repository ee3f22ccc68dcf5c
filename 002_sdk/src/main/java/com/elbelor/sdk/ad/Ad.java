/*
 * Parcelable model of one loaded ad: its placement, template, assets, display flags, video kind
 * and cache lifetime. Ads are written to a parcel field by field in a fixed order, and the Parcel
 * constructor must mirror that order exactly. Besides data, it keeps a queue of tasks that wait
 * for asset caching: runAfterCachingDone queues or posts them, and setCachingAssetDone posts every
 * queued one to the main thread. Back-key behavior and video kind are stored as enums parsed from
 * strings, with a default when the string is unknown.
 */
package com.elbelor.sdk.ad;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.util.SdkUtils;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class Ad implements Parcelable {
    private static final String TAG = "Ad";

    /**
     * Required by Parcelable; rebuilds an Ad through the protected Parcel constructor.
     */
    public static final Creator<Ad> CREATOR = new Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel in) {
            return new Ad(in);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };

    public boolean supportLandscape;
    public boolean supportPortrait;

    private int videoRotatedAngle;
    private String contentSeq;
    private String placement;
    private String template;
    private String campaignid;
    private String impId;
    protected boolean validChecked = false;

    private ArrayList<Asset> assetList = new ArrayList<>();
    private ArrayList<Asset> permanentAssetList = new ArrayList<>();

    /**
     * This flag, the task queue and adViewRepresenter are not written to the parcel, so an
     * unparceled Ad starts with caching not done, an empty queue and no representer.
     */
    private boolean cachingAssetDone;
    private ArrayList<Runnable> tasksToRunAfterCachingDone = new ArrayList<>();
    private AdDimension adDimension;
    private NativeInterstitial nativeInterstitial;
    private BackKeyAction backKeyAction = BackKeyAction.AdClose;
    private String askOnClick;
    private VideoContent videoContent = VideoContent.None;
    /**
     * Creation time in milliseconds; the parcel carries it over, so the cache lifetime keeps
     * counting from the original creation.
     */
    private long timestamp = System.currentTimeMillis();
    private boolean showStatusBar;
    private boolean allowClick;
    /**
     * Zero or negative means isValidChecked never expires the ad.
     */
    private long cacheTimeToLive = 0;
    private AdViewRepresenter adViewRepresenter;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as 1 or 0 ints; every write here must match the read order in
        // Ad(Parcel), or fields shift into each other.
        dest.writeInt(this.supportLandscape ? 1 : 0);
        dest.writeInt(this.supportPortrait ? 1 : 0);
        dest.writeInt(this.videoRotatedAngle);
        dest.writeString(this.contentSeq);
        dest.writeString(this.placement);
        dest.writeString(this.template);
        dest.writeString(this.campaignid);
        dest.writeInt(this.validChecked ? 1 : 0);
        dest.writeList(this.assetList);
        dest.writeList(this.permanentAssetList);

        // A presence flag comes before each optional object so the reader knows whether to read
        // it; without the flag, a null could not be told apart from data.
        dest.writeInt(adDimension != null ? 1 : 0);
        if (adDimension != null) {
            adDimension.writeToParcel(dest);
        }

        dest.writeInt(nativeInterstitial != null ? 1 : 0);
        if (nativeInterstitial != null) {
            nativeInterstitial.writeToParcel(dest, flags);
        }

        // Enums travel as their string values and are parsed back with from, which falls back to a
        // default on an unknown string.
        dest.writeString(backKeyAction.getValue());
        dest.writeString(askOnClick);
        dest.writeInt(showStatusBar ? 1 : 0);
        dest.writeInt(allowClick ? 1 : 0);
        dest.writeLong(timestamp);
        dest.writeLong(cacheTimeToLive);
        dest.writeString(impId);
        dest.writeString(videoContent.getValue());
    }

    protected Ad(Parcel in) {
        this.supportLandscape = in.readInt() == 1;
        this.supportPortrait = in.readInt() == 1;
        this.videoRotatedAngle = in.readInt();
        this.contentSeq = in.readString();
        this.placement = in.readString();
        this.template = in.readString();
        this.campaignid = in.readString();
        this.validChecked = in.readInt() == 1;
        // Assets are read into the lists already created by the field initializers, using Asset's
        // class loader.
        in.readList(this.assetList, Asset.class.getClassLoader());
        in.readList(this.permanentAssetList, Asset.class.getClassLoader());

        boolean hasAdDimension = in.readInt() == 1;
        if (hasAdDimension) {
            adDimension = AdDimension.readParcel(in);
        }
        boolean hasNativeInterstitial = in.readInt() == 1;
        if (hasNativeInterstitial) {
            nativeInterstitial = new NativeInterstitial(in);
        }

        backKeyAction = BackKeyAction.from(in.readString());
        askOnClick = in.readString();
        showStatusBar = in.readInt() == 1;
        allowClick = in.readInt() == 1;
        timestamp = in.readLong();
        cacheTimeToLive = in.readLong();
        impId = in.readString();
        videoContent = VideoContent.from(in.readString());
    }

    public Ad() {
        super();
    }

    public Ad(String placement, AdDimension adDimension) {
        super();
        this.placement = placement;
        this.adDimension = adDimension;
    }

    @NonNull
    public ArrayList<Asset> getAssetList() {
        return this.assetList;
    }

    @Nullable
    public String getImpId() {
        return this.impId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public boolean isSupportLandscape() {
        return supportLandscape;
    }

    public void setSupportLandscape(boolean supportLandscape) {
        this.supportLandscape = supportLandscape;
    }

    public boolean isSupportPortrait() {
        return supportPortrait;
    }

    public void setSupportPortrait(boolean supportPortrait) {
        this.supportPortrait = supportPortrait;
    }

    public String getTemplate() {
        return this.template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getContentSeq() {
        return this.contentSeq;
    }

    public void setContentSeq(String contentSeq) {
        this.contentSeq = contentSeq;
    }

    public String getPlacement() {
        return this.placement;
    }

    public String getCampaignid() {
        return this.campaignid;
    }

    public void setCampaignid(String campaignid) {
        this.campaignid = campaignid;
    }

    /**
     * With a positive cache lifetime, the ad is valid while creation time plus lifetime is still
     * ahead of now: timestamp 1000 and lifetime 500 give true at 1400 and false at 1500 or later.
     */
    public boolean isValidChecked() {
        // No lifetime is set, so the ad counts as valid regardless of age.
        if (cacheTimeToLive <= 0) {
            return true;
        }

        long current = System.currentTimeMillis();
        if (cacheTimeToLive > 0) {
            return timestamp + cacheTimeToLive > current;
        }
        return validChecked;
    }

    public void setValidChecked(boolean value) {
        validChecked = value;
    }

    @NonNull
    public ArrayList<Asset> getPermanentAssetList() {
        return permanentAssetList;
    }

    public void setPermanentAssetList(ArrayList<Asset> permanentAssetList) {
        this.permanentAssetList = permanentAssetList;
    }

    public int getVideoRotatedAngle() {
        return videoRotatedAngle;
    }

    public void setVideoRotatedAngle(int videoRotatedAngle) {
        this.videoRotatedAngle = videoRotatedAngle;
    }

    public AdDimension getAdDimension() {
        return adDimension;
    }

    public boolean isCachingAssetDone() {
        return cachingAssetDone;
    }

    /**
     * Marks caching finished, then posts every queued task to the main thread in the order it was
     * queued, and empties the queue so no task is posted twice.
     */
    public void setCachingAssetDone() {
        cachingAssetDone = true;
        for (Runnable task : tasksToRunAfterCachingDone) {
            SdkUtils.runOnMainThread(task);
        }
        tasksToRunAfterCachingDone.clear();
    }

    /**
     * Posts the task to the main thread at once if caching is already done; otherwise keeps it
     * until setCachingAssetDone releases it.
     */
    public void runAfterCachingDone(Runnable task) {
        if (cachingAssetDone) {
            SdkUtils.runOnMainThread(task);
        } else {
            tasksToRunAfterCachingDone.add(task);
        }
    }

    public void setNativeInterstitial(NativeInterstitial nativeInterstitial) {
        this.nativeInterstitial = nativeInterstitial;
    }

    public NativeInterstitial getNativeInterstitial() {
        return nativeInterstitial;
    }

    public void setBackKeyAction(String value) {
        this.backKeyAction = BackKeyAction.from(value);
    }

    /**
     * True only for app_close; the default ad_close gives false.
     */
    public boolean isAppCloseFromBackKey() {
        return backKeyAction == BackKeyAction.AppClose;
    }

    /**
     * True only for ad_not_close; the default ad_close and app_close both give false.
     */
    public boolean isBlockBackKey() {
        return backKeyAction == BackKeyAction.AdNotClose;
    }

    public void setAdViewRepresenter(AdViewRepresenter adViewRepresenter) {
        this.adViewRepresenter = adViewRepresenter;
    }

    public AdViewRepresenter getAdViewRepresenter() {
        return adViewRepresenter;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Ad)) {
            return false;
        } else {
            Ad other = (Ad) o;
            return getPlacement() != null && getPlacement().equals(other.getPlacement());
        }
    }

    public void setVideoContent(VideoContent videoContent) {
        this.videoContent = videoContent;
    }

    /**
     * Only New and Embed count as video; None, which is also the fallback for unknown strings,
     * does not.
     */
    public boolean isVideoAd() {
        return videoContent.equals(VideoContent.New)
                || videoContent.equals(VideoContent.Embed);
    }

    public String getAskOnClick() {
        return askOnClick;
    }

    public void setAskOnClick(String askOnClick) {
        this.askOnClick = askOnClick;
    }

    public boolean isShowStatusBar() {
        return showStatusBar;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public boolean isAllowClick() {
        return allowClick;
    }

    public void setAllowClick(boolean allowClick) {
        this.allowClick = allowClick;
    }

    public long getCacheTimeToLive() {
        return cacheTimeToLive;
    }

    public void setCacheTimeToLive(long cacheTimeToLive) {
        this.cacheTimeToLive = cacheTimeToLive;
    }

    @SuppressWarnings("unused")
    private enum BackKeyAction {
        AdClose("ad_close"),
        AdNotClose("ad_not_close"),
        AppClose("app_close");

        private String value;

        BackKeyAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Matches each value case-insensitively; null or an unknown string yields AdClose, so
         * "AD_NOT_CLOSE" gives AdNotClose and "close" gives AdClose.
         */
        public static BackKeyAction from(String value) {
            BackKeyAction[] values = values();
            for (BackKeyAction action : values) {
                if (action.getValue().equalsIgnoreCase(value)) {
                    return action;
                }
            }
            return AdClose;
        }
    }

    public enum VideoContent {
        None("None"),
        New("New"),
        Embed("Embed");

        private String value;

        VideoContent(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Case-insensitive match like BackKeyAction.from; null or an unknown string yields None.
         */
        public static VideoContent from(String value) {
            VideoContent[] values = values();
            for (VideoContent content : values) {
                if (content.getValue().equalsIgnoreCase(value)) {
                    return content;
                }
            }
            return None;
        }
    }

}
