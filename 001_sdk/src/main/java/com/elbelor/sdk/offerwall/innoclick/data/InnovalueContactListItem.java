/*
 * Pairs a mid with an ad title; both are set only in the constructor and read through getters.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import java.io.Serializable;

@SuppressWarnings("UnusedDeclaration")
public class InnovalueContactListItem implements Serializable {
    private String mid;
    private String ad_title;

    public InnovalueContactListItem(String mid, String ad_title) {
        this.mid = mid;
        this.ad_title = ad_title;
    }

    public String getMid() {
        return mid;
    }

    public String getAdTitle() {
        return ad_title;
    }
}
