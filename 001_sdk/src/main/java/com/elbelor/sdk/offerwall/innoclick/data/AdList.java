/*
 * Holds one parsed offerwall ad list: status, pid, declared item count, point unit and the
 * InnovalueListItem entries. Every synchronized list method first calls checkForItemList. That
 * method swaps a null list, as left by setItemList(null), for an empty one, so add and clear keep
 * working. getAd returns null and removeItem does nothing when the list was null or the position
 * is at or past the end.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class AdList implements Serializable {

	private String status = "";
	private String pid = "";
	/**
	 * Set from the server and not kept in step with the list: after add or removeItem it can
	 * differ from getItems().size().
	 */
	private int itemCount = 0;
	private String punit = "P";
	private ArrayList<InnovalueListItem> itemList = new ArrayList<InnovalueListItem>();

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setItemList(ArrayList<InnovalueListItem> itemList) {
		this.itemList = itemList;
	}

	public void setPunit(String punit) {
		this.punit = punit;
	}

	public String getStatus() {
		return status;
	}

	public String getPid() {
		return pid;
	}

	public int getItemCount() {
		return itemCount;
	}

	public ArrayList<InnovalueListItem> getItems() {
		return itemList;
	}

	public String getPointUnit() {
		return punit;
	}

	synchronized public boolean checkForItemList() {
		if (itemList == null) {
			Logger.error("AdSDKList", "chechForItemList : item_list null!!");
			itemList = new ArrayList<InnovalueListItem>();
			return false;
		}
		return true;
	}

	synchronized public void clear() {
		checkForItemList();
		itemList.clear();
	}

	synchronized public void add(InnovalueListItem item) {
		checkForItemList();
		itemList.add(item);
	}

	synchronized public InnovalueListItem getAd(int position) {
		if (checkForItemList() && itemList.size() > position) {
			return itemList.get(position);
		}
		return null;
	}

	synchronized public void removeItem(int position) {
		if (checkForItemList() && itemList.size() > position) {
			itemList.remove(position);
		}
	}
}
