/*
 * Holds one ad's metadata, its asset and image lists, an optional size and an optional native
 * interstitial, and lets it pass between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must agree field for field. Booleans travel as ints 1 or 0, and each
 * nullable object is preceded by a 1/0 presence flag. Separately, the ad queues Runnables until
 * onReady is called with an Activity, and after that posts work straight to that Activity's UI
 * thread. The readiness state, the queue and the view representer are not parceled.
 */
package com.elbelor.sdk.ad;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.elbelor.sdk.AdDimension;

import java.util.ArrayList;

public class Ad implements Parcelable {

    private static final String TAG = "Ad";
    boolean skippable;
    boolean closeable;
    int index;
    private String adId;
    private String placement;
    private String title;
    private String description;
    private boolean loaded = false;
    /**
     * Raw lists that the Parcel constructor refills with readList using Asset's class loader, so
     * every element must be a type a Parcel can write and read back.
     */
    private ArrayList assets = new ArrayList();
    private ArrayList images = new ArrayList();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format, and the Parcel constructor reads in
        // exactly this sequence; adding, removing or reordering one write without the matching
        // read shifts every later value.
        dest.writeInt(skippable ? 1 : 0);
        dest.writeInt(closeable ? 1 : 0);
        dest.writeInt(index);
        dest.writeString(adId);
        dest.writeString(placement);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(this.loaded ? 1 : 0);
        dest.writeList(assets);
        dest.writeList(images);
        // Writes 1 followed by the dimension when there is one, or just 0, so the reader knows
        // whether a dimension follows.
        dest.writeInt(dimension != null ? 1 : 0);
        if (dimension != null) {
            dimension.writeToParcel(dest);
        }

        dest.writeInt(interstitial != null ? 1 : 0);
        if (interstitial != null) {
            interstitial.writeToParcel(dest, flags);
        }
    }

    /**
     * Android looks up this static CREATOR field by name when it rebuilds an Ad from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Ad createFromParcel(Parcel in) {
            return new Ad(in);
        }

        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };

    private Ad(Parcel source) {
        this.skippable = source.readInt() == 1;
        this.closeable = source.readInt() == 1;
        this.index = source.readInt();
        this.adId = source.readString();
        this.placement = source.readString();
        this.title = source.readString();
        this.description = source.readString();
        this.loaded = source.readInt() == 1;
        // The field initializers have already run and created empty lists, so readList fills those
        // lists instead of needing new ones.
        source.readList(this.assets, Asset.class.getClassLoader());
        source.readList(this.images, Asset.class.getClassLoader());

        int cntDimension = source.readInt();
        if (cntDimension == 1) {
            this.dimension = AdDimension.readParcel(source);
        }
        int cntInterstitial = source.readInt();
        if (cntInterstitial == 1) {
            // The interstitial reads its own fields from the same parcel, starting where the
            // dimension data ended.
            this.interstitial = new NativeInterstitial(source);
        }
    }

    public Ad() {
    }

    public Ad(String placement) {
        this.placement = placement;
    }

    public Ad(String placement, AdDimension adDimension) {
        this.placement = placement;
        this.dimension = adDimension;
    }

    public ArrayList getAssets() {
        return assets;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public ArrayList getImages() {
        return images;
    }

    public void setImages(ArrayList images) {
        this.images = images;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Neither field is parceled, so an Ad rebuilt from a Parcel starts not ready, with an empty
     * queue.
     */
    private boolean activityReady;

    private ArrayList<Runnable> pendingActions = new ArrayList<Runnable>();

    public AdDimension getDimension() {
        return dimension;
    }

    public void setDimension(AdDimension dimension) {
        this.dimension = dimension;
    }

    /** The ad network's banner view that stands for this ad. */
    private AdViewRepresenter adViewRepresenter;

    /**
     * The representer is kept only in memory and is not written to the Parcel.
     */
    public void setAdViewRepresenter(AdViewRepresenter adViewRepresenter) {
        this.adViewRepresenter = adViewRepresenter;
    }

    /**
     * Marks the ad ready, posts each queued action to this activity's UI thread in the order it
     * was queued, then empties the queue. Readiness is never reset, so later runWhenReady calls
     * post directly.
     */
    public void onReady(Activity activity) {
        activityReady = true;
        for (Runnable runnable : pendingActions) {
            activity.runOnUiThread(runnable);
        }
        pendingActions.clear();
    }

    /**
     * Before onReady the action is only stored and the activity passed here is not used; the
     * activity later given to onReady runs it.
     */
    public void runWhenReady(Activity activity, Runnable action) {
        if (activityReady) {
            activity.runOnUiThread(action);
        } else {
            pendingActions.add(action);
        }
    }


    private AdDimension dimension;

    private NativeInterstitial interstitial;

    public void setInterstitial(NativeInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    public NativeInterstitial getInterstitial() {
        return interstitial;
    }

}
