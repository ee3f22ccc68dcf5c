/*
 * Named, serializable list of InnovalueContactListItem entries with a separate count. The
 * synchronized methods share one guard, checkForItemList, which replaces a null list with an empty
 * one before use. get returns null and remove is skipped when the list was null or the position is
 * not below size, e.g. size 2 and position 2.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactOptionList implements Serializable {
    private String name;
    /**
     * Only changed by setCount; add and remove leave it as it was.
     */
    private int count;
    private ArrayList<InnovalueContactListItem> items = new ArrayList<InnovalueContactListItem>();

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<InnovalueContactListItem> getItems() {
        return items;
    }

    synchronized public boolean checkForItemList() {
        if (items == null) {
            Logger.error("AdSDKList", "chechForItemList : item_list null!!");
            items = new ArrayList<InnovalueContactListItem>();
            return false;
        }
        return true;
    }

    synchronized public void clear() {
        checkForItemList();
        items.clear();
    }

    synchronized public void add(InnovalueContactListItem item) {
        checkForItemList();
        items.add(item);
    }

    synchronized public InnovalueContactListItem get(int position) {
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
