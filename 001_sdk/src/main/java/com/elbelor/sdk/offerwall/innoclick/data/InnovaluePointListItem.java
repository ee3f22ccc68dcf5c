/*
 * Holds the title, sub-title and point strings of one point entry. getSubTitlt returns what
 * setSubTitle stored, and point stays a string rather than a number.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

@SuppressWarnings("UnusedDeclaration")
public class InnovaluePointListItem {
    private String title;
    private String sub_title;
    private String point;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String title) {
        this.sub_title = title;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitlt() {
        return sub_title;
    }

    public String getPoint() {
        return point;
    }
}
