/*
 * Holds a serializable, named list of ContactItem entries with a separate totalCount, which is not
 * derived from the list's size. The list methods are synchronized on the instance and first call
 * ensureItemList, which swaps a null list for an empty one and logs an error. getItem casts each
 * element to ContactItem, so the list is expected to hold only that type.
 */
package com.elbelor.sdk.offerwall.data;

import com.elbelor.sdk.offerwall.log.Logger;
import java.io.Serializable;
import java.util.ArrayList;

public class ItemList implements Serializable {
    private String name;
    private int totalCount;
    private ArrayList items = new ArrayList();

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getName() {
        return name;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Hands out the stored list itself, not a copy.
     */
    public ArrayList getItems() {
        return items;
    }

    public synchronized boolean ensureItemList() {
        if (items == null) {
            Logger.logError("AdSDKList", "chechForItemList : item_list null!!");
            items = new ArrayList();
            return false;
        }
        return true;
    }

    public synchronized void clear() {
        ensureItemList();
        items.clear();
    }

    public synchronized void addItem(ContactItem item) {
        ensureItemList();
        items.add(item);
    }

    /**
     * Returns null when index is at or past the end; for example, index 2 on a 2-item list gives
     * null.
     */
    public synchronized ContactItem getItem(int index) {
        ContactItem item = null;
        if (ensureItemList() && items.size() > index) {
            item = (ContactItem) items.get(index);
        }

        return item;
    }

    /**
     * Out-of-range indexes at or past the end are skipped without any error.
     */
    public synchronized void removeItem(int index) {
        if (ensureItemList() && items.size() > index) {
            items.remove(index);
        }
    }
}
