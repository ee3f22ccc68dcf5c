/*
 * Holds an ordered list of PointItem entries behind methods synchronized on the instance. Each
 * list method first calls ensurePoints, which replaces a null list, as left by setPoints(null),
 * with an empty one and logs an error. getPoints and setPoints are not synchronized and pass the
 * list reference straight through, with no copy.
 */
package com.elbelor.sdk.offerwall.data;

import com.elbelor.sdk.offerwall.log.Logger;
import java.util.ArrayList;

public class PointList {
    private ArrayList points = new ArrayList();

    public PointList() {
    }

    public void setPoints(ArrayList points) {
        this.points = points;
    }

    public ArrayList getPoints() {
        return this.points;
    }

    /**
     * Returns null when index is at or past the end, so index 5 on a 5-entry list gives null. A
     * negative index is not checked.
     */
    public synchronized PointItem getPoint(int index) {
        PointItem item = null;
        if (ensurePoints() && points.size() > index) {
            item = (PointItem) points.get(index);
        }
        return item;
    }

    public synchronized void addPoint(PointItem point) {
        ensurePoints();
        points.add(point);
    }

    /**
     * Returns false only when it had to replace a null list, so lookups skip the new, empty list.
     */
    public synchronized boolean ensurePoints() {
        if (points == null) {
            Logger.logError("AdSDKPointList", "chechForItemList : item_list null!!");
            points = new ArrayList();
            return false;
        }

        return true;
    }

    /**
     * Indexes at or past the end are skipped without any error.
     */
    public synchronized void removePoint(int index) {
        if (ensurePoints() && index < points.size()) {
            points.remove(index);
        }
    }

    public synchronized void clear() {
        ensurePoints();
        points.clear();
    }
}
