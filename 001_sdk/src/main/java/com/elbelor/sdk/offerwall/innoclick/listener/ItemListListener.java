package com.elbelor.sdk.offerwall.innoclick.listener;

import com.elbelor.sdk.offerwall.innoclick.data.PointItemList;

/**
 * onItemListLoaded hands over the whole PointItemList; onItemListFailed gives a message.
 */
public interface ItemListListener {
	public void onItemListLoaded(PointItemList list);
	public void onItemListFailed(String errMessage);
}
