package com.elbelor.sdk.offerwall.data;

/**
 * One point history row: the ad title and the coin amount, kept as text.
 */
public class PointItem {
    private String title;
    private String coin;

    public void setTitle(String title) { this.title = title; }

    public void setCoin(String coin) { this.coin = coin; }

    public String getTitle() { return title; }

    public String getValue() { return coin; }
}
