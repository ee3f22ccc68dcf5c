/*
 * Wraps a list of point items behind synchronized add, get, remove and clear methods. Unlike the
 * other list holders here, it is not Serializable and keeps no status or count. Each item method
 * first calls chechForItemList, which replaces a null list (possible after setPointList(null))
 * with an empty one.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class InnovaluePointList {
    private ArrayList<InnovaluePointListItem> point_list = new ArrayList<>();

    public void setPointList(ArrayList<InnovaluePointListItem> list) {
        this.point_list = list;
    }

    public ArrayList<InnovaluePointListItem> getPointList() {
        return point_list;
    }

    /**
     * Returns false only after such a repair, so getItem and removeItem then act on an empty list.
     */
    public synchronized boolean chechForItemList() {
        if (point_list == null) {
            Logger.e(InnovaluePointList.class.getSimpleName(), "chechForItemList : item_list null!!");
            point_list = new ArrayList<>();

            return false;
        }

        return true;
    }

    public synchronized void clearItemList() {
        chechForItemList();
        point_list.clear();
    }

    public synchronized void addItem(InnovaluePointListItem item) {
        chechForItemList();
        point_list.add(item);
    }

    public synchronized InnovaluePointListItem getItem(int index) {
        if (chechForItemList() && point_list.size() > index)
            return point_list.get(index);

        return null;
    }

    public synchronized void removeItem(int index) {
        if (chechForItemList() && point_list.size() > index)
            point_list.remove(index);
    }
}
