/*
 * Ad subtype that holds a parsed Vast. The public constructor marks it as usable in portrait and
 * landscape and as already validity-checked.
 */
package com.elbelor.sdk.ad.vast;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.ad.Ad;

public class VastAd extends Ad {

    private Vast vastObject;

    public VastAd(String placement, AdDimension adDimension, Vast vast) {
        super(placement, adDimension);
        vastObject = vast;

        supportLandscape = true;
        supportPortrait = true;
        validChecked = true;
    }

    /**
     * Restores only what Ad's parcel constructor reads, so getVastObject returns null on an
     * instance made through CREATOR.
     */
    protected VastAd(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
        @Override
        public VastAd createFromParcel(Parcel in) {
            return new VastAd(in);
        }

        @Override
        public VastAd[] newArray(int size) {
            return new VastAd[size];
        }
    };

    public Vast getVastObject() {
        return vastObject;
    }

}
