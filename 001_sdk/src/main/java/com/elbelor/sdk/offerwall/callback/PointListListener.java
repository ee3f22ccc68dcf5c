/*
 * Declares callbacks that deliver either a loaded PointList or an error message string.
 */
package com.elbelor.sdk.offerwall.callback;

import com.elbelor.sdk.offerwall.data.PointList;

public interface PointListListener {
    public void onPointList(PointList pointList);
    public void onPointListError(String error);

}
