/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which can't be had here: only the
 * members the SDK calls. Ads load from com.elbelor.standin.AdScreen (filled unless NO_FILL names
 * the ad unit) and show as its plain screen.
 */
package com.google.android.gms.ads;

import java.util.Date;

public class AdRequest {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder setGender(int gender) { return this; }
        public Builder setBirthday(Date birthday) { return this; }
        public Builder tagForChildDirectedTreatment(boolean childDirected) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
