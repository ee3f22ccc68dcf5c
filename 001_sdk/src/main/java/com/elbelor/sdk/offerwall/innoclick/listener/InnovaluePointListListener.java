package com.elbelor.sdk.offerwall.innoclick.listener;

import com.elbelor.sdk.offerwall.innoclick.data.InnovaluePointList;

/**
 * Reports a point list load: the filled InnovaluePointList, or an error message.
 */
public interface InnovaluePointListListener {
    void onLoadComplete(InnovaluePointList list);

    void onLoadError(String msg);
}
