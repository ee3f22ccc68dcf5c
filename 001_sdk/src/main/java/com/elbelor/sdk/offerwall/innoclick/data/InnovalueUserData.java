/*
 * Carries the offerwall screen settings (orientation, title bar visibility, title text and colors)
 * together with the InnovalueUser whose identifiers the requests use. The constructor gives every
 * field a default and creates the user. There is no setter for user, so getUser and toString can
 * rely on it being set. Setters only store values, except setVisibleTitle, which also hides both
 * title bar buttons when the bar is hidden.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import java.io.Serializable;

public class InnovalueUserData implements Serializable {

	private String screenOrientation;
	private boolean visibleTitle;
	private boolean visibleTitleImage;
	private boolean visibleLeftButton;
	private boolean visibleRightButton;
	private boolean visiblePointList;

	private String title;
	private int titleTextSize;
	private String titleTextColor;
	private String titleBackgroundColor;

	private InnovalueUser user = null;

	public InnovalueUserData() {
		screenOrientation = "portrait";
		visibleTitle = true;
		visibleTitleImage = false;
		visibleLeftButton = true;
		visibleRightButton = true;
		visiblePointList = true;

		title = "Innocash";
		titleTextSize = 23;
		titleTextColor = "#ff000000";
		titleBackgroundColor = "#fffedd51";

		user = new InnovalueUser();
	}

	public void setScreenOrientation(String value) {
		this.screenOrientation = value;
	}

	/**
	 * Hiding the title clears both button flags, but showing it again leaves them as they are.
	 * Call order matters: setVisibleLeftButton(true) after setVisibleTitle(false) turns the left
	 * button back on.
	 */
	public void setVisibleTitle(boolean value) {
		this.visibleTitle = value;
		if (!visibleTitle) {
			this.visibleLeftButton = false;
			this.visibleRightButton = false;
		}
	}

	/**
	 * The wrapper's name for the title bar switch; same as setVisibleTitle.
	 */
	public void setVisibleElbeLorTitle(boolean value) {
		setVisibleTitle(value);
	}

	public void setVisibleTileImage(boolean value) {
		this.visibleTitleImage = value;
	}

	public void setVisibleLeftButton(boolean value) {
		this.visibleLeftButton = value;
	}

	public void setVisibleRightButton(boolean value) {
		this.visibleRightButton = value;
	}

	public void setVisiblePointList(boolean value) {
		this.visiblePointList = value;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public void setTitleTextSize(int value) {
		this.titleTextSize = value;
	}

	public void setTitleTextColor(String value) {
		this.titleTextColor = value;
	}

	public void setTitleBackgroundColor(String value) {
		this.titleBackgroundColor = value;
	}

	/**
	 * Exact, case-sensitive match against "portrait", so "Portrait" and "landscape" both give
	 * false.
	 */
	public boolean isScreenOrientationPortrait() {
		if (screenOrientation.equals("portrait")) {
			return true;
		}
		return false;
	}

	public InnovalueUser getUser() {
		return user;
	}

	public boolean getVisibleTitle() {
		return visibleTitle;
	}

	public boolean getVisibleTitleImage() {
		return visibleTitleImage;
	}

	public boolean getVisibleLeftButton() {
		return visibleLeftButton;
	}

	public boolean getVisibleRightButton() {
		return visibleRightButton;
	}

	public boolean getVisiblePointList() {
		return visiblePointList;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Widens the stored int, so the default 23 comes back as 23.0f.
	 */
	public float getTitleTextSize() {
		return titleTextSize;
	}

	public String getTitleBackgroundColor() {
		return titleBackgroundColor;
	}

	public String getTitleTextColor() {
		return titleTextColor;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("pid = " + user.getPid()).append("\n").append("us_id = " + user.getUserID()).append("\n")
				.append("device id = " + user.getDeviceID()).append("\n").append("ad_id = " + user.getAdID())
				.append("\n").append("title = " + title).append("\n").append("titleTextSize = " + titleTextSize)
				.append("\n").append("titleBackgroundColor = " + titleBackgroundColor).append("\n")
				.append("titleTextColor = " + titleTextColor).append("\n").append("visibleTitle = " + visibleTitle)
				.append("\n").append("visibleTitleImage = " + visibleTitleImage).append("\n")
				.append("visibleLeftButton = " + visibleLeftButton).append("\n")
				.append("visibleRightButton = " + visibleRightButton);
		return sb.toString();
	}
}
