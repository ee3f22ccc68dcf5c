/*
 * Serializable value object for one offer: a name, a description, image, link and icon URLs, and a
 * reward kept as a string. All of these are null until set. The UserInfo2 is given only at
 * construction, and no setter replaces it.
 */
package com.elbelor.sdk.offerwall.data;

import java.io.Serializable;

public class OfferItem implements Serializable {
    private UserInfo2 info;
    private String name;
    private String description;
    private String imageUrl;
    private String linkUrl;
    private String iconUrl;
    private String reward;

    /**
     * Stores the given UserInfo2 reference as is, so later changes to that object show through
     * getInfo.
     */
    public OfferItem(UserInfo2 info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String url) {this.imageUrl = url;}

    public void setLinkUrl(String url) {this.linkUrl = url;}

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public UserInfo2 getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() { return imageUrl; }

    public String getLinkUrl() { return linkUrl; }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getReward() {
        return reward;
    }

}
