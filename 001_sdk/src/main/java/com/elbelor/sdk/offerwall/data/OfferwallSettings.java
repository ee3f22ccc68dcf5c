/*
 * Holds serializable display options for the offerwall along with a UserInfo2 carrying the user
 * and device identifiers. Defaults are portrait orientation, a visible title with "Rewardbox" at
 * size 23, both title buttons and the extra shown, and the title image hidden. The title colors
 * are stored as "#AARRGGBB" strings and are not parsed here. setVisibleTitle(false) also clears
 * both button flags, so the order of setter calls decides the final button visibility.
 */
package com.elbelor.sdk.offerwall.data;

import java.io.Serializable;

public class OfferwallSettings implements Serializable {
    /**
     * Created in the constructor and never replaced; callers fill it through getUserInfo() and its
     * setters.
     */
    private UserInfo2 userInfo;
    /**
     * isPortrait compares this with exact, case-sensitive equality, so "Portrait" or "landscape"
     * both count as not portrait.
     */
    private String orientation = "portrait";
    private boolean visibleTitle = true;
    private boolean visibleTitleImage = false;
    private boolean visibleLeftButton = true;
    private boolean visibleRightButton = true;
    private boolean visibleExtra = true;
    private String title = "Rewardbox";
    private int titleTextSize = 23;
    private String titleBackgroundColor = "#fffedd51";
    private String titleTextColor = "#ff000000";

    public OfferwallSettings() {
        userInfo = new UserInfo2();
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * Hiding the title also hides both buttons, but showing it again does not restore them.
     * setVisibleTitle(false) followed by setVisibleLeftButton(true) leaves only the left button
     * flag on.
     */
    public void setVisibleTitle(boolean visibleTitle) {
        this.visibleTitle = visibleTitle;
        if (!visibleTitle) {
            this.visibleLeftButton = false;
            this.visibleRightButton = false;
        }
    }

    public void setVisibleTitleImage(boolean visibleTitleImage) { this.visibleTitleImage = visibleTitleImage; }

    public void setVisibleLeftButton(boolean visibleLeftButton) {
        this.visibleLeftButton = visibleLeftButton;
    }

    public void setVisibleRightButton(boolean visibleRightButton) {
        this.visibleRightButton = visibleRightButton;
    }

    public void setVisibleExtra(boolean visibleExtra) {
        this.visibleExtra = visibleExtra;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleTextSize(int titleTextSize) { this.titleTextSize = titleTextSize; }

    public void setTitleTextColor(String color) {
        titleTextColor = color;
    }

    public void setTitleBackgroundColor(String color) {
        titleBackgroundColor = color;
    }

    /**
     * Calls equals on orientation, so an orientation set to null makes this throw a
     * NullPointerException.
     */
    public boolean isPortrait() {
        if (orientation.equals("portrait"))
            return true;
        else
            return false;
    }

    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    public boolean isVisibleTitle() {
        return visibleTitle;
    }

    public boolean isVisibleTitleImage() { return visibleTitleImage; }

    public boolean isVisibleLeftButton() {
        return visibleLeftButton;
    }

    public boolean isVisibleRightButton() {
        return visibleRightButton;
    }

    public boolean isVisibleExtra() {
        return visibleExtra;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The stored int widens to float, so the default 23 is returned as 23.0f.
     */
    public float getTitleTextSize() { return titleTextSize; }

    public String getTitleBackgroundColor() { return titleBackgroundColor; }

    public String getTitleTextColor() { return titleTextColor; }

    /**
     * Lists the four identifiers and the title and visibility settings, one "name = value" per
     * line with no trailing newline. It leaves out orientation and visibleExtra, and unset
     * identifiers print as "null".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("pid = " + userInfo.getPid()).append("\n")
                .append("us_id = " + userInfo.getUsId()).append("\n")
                .append("device id = " + userInfo.getDeviceId()).append("\n")
                .append("ad_id = " + userInfo.getAdId()).append("\n")
                .append("title = " + title).append("\n")
                .append("titleTextSize = " + titleTextSize).append("\n")
                .append("titleBackgroundColor = " + titleBackgroundColor).append("\n")
                .append("titleTextColor = " + titleTextColor).append("\n")
                .append("visibleTitle = " + visibleTitle).append("\n")
                .append("visibleTitleImage = " + visibleTitleImage).append("\n")
                .append("visibleLeftButton = " + visibleLeftButton).append("\n")
                .append("visibleRightButton = " + visibleRightButton);
        return builder.toString();
    }
}
