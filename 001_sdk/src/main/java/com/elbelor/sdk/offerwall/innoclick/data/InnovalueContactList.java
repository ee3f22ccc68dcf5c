/*
 * Holds a status string, an item count and a list of contact items. Every synchronized method
 * first calls chechForItemList, which swaps a null list for an empty one before the list is read
 * or changed.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class InnovalueContactList implements Serializable {
    private String status;

    /**
     * Changed only by setItemCount; addItem, removeItem and clearItemList leave it alone, so it
     * can differ from the list size.
     */
    private int item_cnt;
    private ArrayList<InnovalueContactListItem> item_list = new ArrayList<>();

    public void setStatus(String status) {
        this.status = status;
    }

    public void setItemCount(int count) {
        item_cnt = count;
    }

    public String getStatus() {
        return status;
    }

    public int getItemCount() {
        return item_cnt;
    }

    public ArrayList<InnovalueContactListItem> getItemList() {
        return item_list;
    }

    /**
     * Returns false only when the list was null, after logging and putting in a new empty list, so
     * getItem and removeItem then act on nothing.
     */
    public synchronized boolean chechForItemList() {
        if (item_list == null) {
            Logger.e(InnovalueContactList.class.getSimpleName(), "chechForItemList : item_list null!!");
            item_list = new ArrayList<>();

            return false;
        }

        return true;
    }

    public synchronized void clearItemList() {
        chechForItemList();
        item_list.clear();
    }

    public synchronized void addItem(InnovalueContactListItem item) {
        chechForItemList();
        item_list.add(item);
    }

    public synchronized InnovalueContactListItem getItem(int index) {
        if (chechForItemList() && item_list.size() > index)
            return item_list.get(index);

        return null;
    }

    public synchronized void removeItem(int index) {
        if (chechForItemList() && item_list.size() > index)
            item_list.remove(index);
    }
}
