package com.elbelor.sdk.offerwall.data;

import java.io.Serializable;

/**
 * One ad the user can ask about: name is the ad_title shown in the selector, info is the mid that
 * the inquiry sends.
 */
public class ContactItem implements Serializable {
    private String info;
    private String name;

    public ContactItem(String info, String name) {
        this.info = info;
        this.name = name;
    }

    public String getInfo() { return info; }

    public String getName() { return name; }
}
