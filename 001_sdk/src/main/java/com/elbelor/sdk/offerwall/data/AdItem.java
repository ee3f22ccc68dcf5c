package com.elbelor.sdk.offerwall.data;

import java.io.Serializable;

/**
 * One offer row of the list, filled by ListLoader from the item_list keys. The list screens read
 * it under their own names: id is mid, title/name is ad_title, points/point/price is ad_coin,
 * badge is try_flag, open mode is exec_flag, package name/url is ad_cus.
 */
public class AdItem implements Serializable {
    private String mid;
    private String adType;
    private String adImg;
    private String adTitle;
    private String adActplan;
    private String adMemo;
    private String adCoin;
    private int tryFlag;
    private String adCus;
    private int execFlag;
    private int cate;

    public void setMid(String mid) { this.mid = mid; }

    public void setAdType(String adType) { this.adType = adType; }

    public void setAdImg(String adImg) { this.adImg = adImg; }

    public void setAdTitle(String adTitle) { this.adTitle = adTitle; }

    public void setAdActplan(String adActplan) { this.adActplan = adActplan; }

    public void setAdMemo(String adMemo) { this.adMemo = adMemo; }

    public void setAdCoin(String adCoin) { this.adCoin = adCoin; }

    public void setTryFlag(int tryFlag) { this.tryFlag = tryFlag; }

    public void setAdCus(String adCus) { this.adCus = adCus; }

    public void setExecFlag(int execFlag) { this.execFlag = execFlag; }

    public void setCate(int cate) { this.cate = cate; }

    public String getMid() { return mid; }

    public String getId() { return mid; }

    /**
     * ad_type as a number; a non-numeric type such as the "more_menu" entry's gives -1.
     */
    public int getAdType() {
        try {
            return Integer.parseInt(adType);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getImageUrl() { return adImg; }

    public String getAdTitle() { return adTitle; }

    public String getTitle() { return adTitle; }

    public String getName() { return adTitle; }

    public String getSubtitle() { return adActplan; }

    public String getContent() { return adMemo; }

    public String getDescription() { return adMemo; }

    public String getPoints() { return adCoin; }

    public String getPoint() { return adCoin; }

    public String getPrice() { return adCoin; }

    public int getTryFlag() { return tryFlag; }

    public int getBadge() { return tryFlag; }

    public String getPackageName() { return adCus; }

    public String getUrl() { return adCus; }

    public int getOpenMode() { return execFlag; }

    public int getCate() { return cate; }
}
