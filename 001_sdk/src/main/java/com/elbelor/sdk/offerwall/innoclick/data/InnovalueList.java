/*
 * Holds an ad list with status, pid, item count, point unit and items. The item methods are
 * synchronized, and each first calls chechForItemList, which swaps a null list for an empty one;
 * this case can arise because setItemList accepts null.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class InnovalueList implements Serializable {
    /**
     * These defaults keep getters from returning null on a fresh list: empty status and pid, a
     * zero count and "P" as the point unit.
     */
    private String status = "";
    private String pid = "";
    /**
     * Not tied to item_list: addItem, removeItem, clearItemList and setItemList leave it as it
     * was.
     */
    private int item_cnt = 0;
    private String point_unit = "P";
    private ArrayList<InnovalueListItem> item_list = new ArrayList<InnovalueListItem>();

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setItemCount(int count) {
        this.item_cnt = count;
    }

    /**
     * Stores the caller's list itself, so later changes by the caller show up here; null is
     * accepted and repaired on the next synchronized item call.
     */
    public void setItemList(ArrayList<InnovalueListItem> list) {
        this.item_list = list;
    }

    public void setPointUnit(String unit) {
        this.point_unit = unit;
    }

    public String getStatus() {
        return status;
    }

    public String getPid() {
        return pid;
    }

    public int getItemCount() {
        return item_cnt;
    }

    /**
     * Returns the live list without taking this object's lock, so changes made through it are not
     * guarded by the synchronized methods.
     */
    public ArrayList<InnovalueListItem> getItemList() {
        return item_list;
    }

    public String getPointUnit() {
        return point_unit;
    }

    public synchronized boolean chechForItemList() {
        if(item_list == null) {
            Logger.e("AdSDKList", "chechForItemList : item_list null!!");
            item_list = new ArrayList<InnovalueListItem>();

            return false;
        }

        return true;
    }

    public synchronized void clearItemList() {
        chechForItemList();
        this.item_list.clear();
    }

    public synchronized void addItem(InnovalueListItem item) {
        chechForItemList();
        this.item_list.add(item);
    }

    public synchronized InnovalueListItem getItem(int index) {
        // The index must be below the size: with two items, getItem(2) fails 2 > 2 and returns
        // null. A negative index passes this check and reaches ArrayList.get, which throws.
        if(chechForItemList() && this.item_list.size() > index) {
            return this.item_list.get(index);
        }
        return null;
    }

    public synchronized void removeItem(int index) {
        // Uses the same bound as getItem; an index at or past the size is ignored and nothing
        // happens.
        if(chechForItemList() && this.item_list.size() > index) {
            this.item_list.remove(index);
        }
    }
}
