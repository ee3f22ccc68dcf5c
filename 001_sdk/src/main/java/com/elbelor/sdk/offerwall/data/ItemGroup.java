/*
 * Holds a serializable group of AdItem entries with a name, subtitle, count and type code, which
 * default to "", "", 0 and "P". Every list method is synchronized on the instance and first calls
 * ensureItemList. ensureItemList replaces a null list, such as one left by setItems(null), with an
 * empty one and logs an error. count is a separate field and is not kept in step with the list's
 * size.
 */
package com.elbelor.sdk.offerwall.data;

import com.elbelor.sdk.offerwall.log.Logger;
import java.io.Serializable;
import java.util.ArrayList;

public class ItemGroup implements Serializable {
    private String name = "";
    private String subtitle = "";
    private int count = 0;
    private String type = "P";
    private ArrayList items = new ArrayList();

    public void setName(String name) {
        this.name = name;
    }

    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setType(String type) {this.type = type;}

    public String getName() {
        return name;
    }

    public String getSubtitle() { return subtitle; }

    public int getCount() {
        return count;
    }

    /**
     * Returns the stored list itself, not a copy, so changes through it change this group.
     */
    public ArrayList getItems() {
        return items;
    }

    public String getType() { return type;}

    /**
     * Returns false only after replacing a null list, so getItem and removeItem skip work on the
     * new, empty list.
     */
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

    public synchronized void addItem(AdItem item) {
        ensureItemList();
        items.add(item);
    }

    /**
     * Only the upper bound is checked: on a 3-item group, index 3 returns null, and the index is
     * expected to be non-negative.
     */
    public synchronized AdItem getItem(int index) {
        AdItem item = null;
        if (ensureItemList() && items.size() > index) {
            item = (AdItem) items.get(index);
        }

        return item;
    }

    /**
     * An index at or past the end is ignored without any error.
     */
    public synchronized void removeItem(int index) {
        if (ensureItemList() && items.size() > index) {
            items.remove(index);
        }
    }
}
