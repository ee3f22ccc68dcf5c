/*
 * Mutable list of InnovaluePointListItem entries that ItemListListener.onItemListLoaded receives
 * whole. As in the other list holders, every synchronized method runs checkForItemList first,
 * which turns a null list from setItems(null) into an empty one. getItem then returns null, and
 * remove is skipped, when the list was null or the position is at or past the end.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

import java.util.ArrayList;

public class PointItemList {

	private ArrayList<InnovaluePointListItem> items = new ArrayList<InnovaluePointListItem>();

	public void setItems(ArrayList<InnovaluePointListItem> items) {
		this.items = items;
	}

	public ArrayList<InnovaluePointListItem> getItems() {
		return items;
	}

	synchronized public boolean checkForItemList() {
		if (items == null) {
			Logger.error("AdSDKPointList", "chechForItemList : item_list null!!");
			items = new ArrayList<InnovaluePointListItem>();
			return false;
		}
		return true;
	}

	synchronized public void clear() {
		checkForItemList();
		items.clear();
	}

	synchronized public void addItem(InnovaluePointListItem item) {
		checkForItemList();
		items.add(item);
	}

	synchronized public InnovaluePointListItem getItem(int position) {
		if (checkForItemList() && items.size() > position) {
			return items.get(position);
		}
		return null;
	}

	synchronized public void remove(int position) {
		if (checkForItemList() && items.size() > position) {
			items.remove(position);
		}
	}
}
