package com.elbelor.sdk.offerwall.callback;

import com.elbelor.sdk.offerwall.data.Offer;

/**
 * A result pairs the Offer with the list position it was requested for. Errors arrive as strings.
 */
public interface PointCallback {
    public void onPointResult(Offer offer, int position);
    public void onPointError(String error);
}
