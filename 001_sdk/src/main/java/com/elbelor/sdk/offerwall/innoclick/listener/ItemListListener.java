package com.elbelor.sdk.offerwall.innoclick.listener;

import com.elbelor.sdk.offerwall.innoclick.data.PointItemList;

/**
 * onReceive hands over the whole PointItemList; onError gives a message.
 */
public interface ItemListListener {
	public void onReceive(PointItemList list);
	public void onError(String errMessage);
}
