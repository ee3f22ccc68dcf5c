/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), which can't be had here: only the
 * members the SDK calls. Ads load from com.elbelor.standin.AdScreen (filled unless NO_FILL names
 * the placement) and show as its plain screen.
 */
package com.facebook.ads;

public interface Ad {
}
