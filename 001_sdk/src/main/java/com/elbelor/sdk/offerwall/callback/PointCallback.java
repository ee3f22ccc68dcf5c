package com.elbelor.sdk.offerwall.callback;

import com.elbelor.sdk.offerwall.data.Offer;

/**
 * A result pairs the Offer with an int point value. Errors arrive as strings.
 */
public interface PointCallback {
    public void onPointResult(Offer offerItem, int point);
    public void onPointError(String error);
}
