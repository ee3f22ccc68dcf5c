/*
 * Holds one ad entry's fields, each set by its own setter. Several setter names differ from their
 * fields (setType writes ad_type, setImage ad_img, setTitle ad_title, setCus ad_cus), and nothing
 * is checked, so unset strings read null and unset ints read 0.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import java.io.Serializable;

@SuppressWarnings("UnusedDeclaration")
public class InnovalueListItem implements Serializable {
    private String mid;
    private String ad_type;
    private String ad_img;
    private String ad_title;
    private String ad_actplan;
    private String ad_memo;
    /**
     * Kept as a string, so getAdCoin returns the text as given, and any arithmetic needs the
     * caller to parse it.
     */
    private String ad_coin;
    /**
     * try_flag, execute and cate are plain ints with no range check here; each reads 0 if never
     * set.
     */
    private int try_flag;
    private String ad_cus;
    private int execute;
    private int cate;   // 해당 광고 카테고리 값 입니다.

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setType(String type) {
        this.ad_type = type;
    }

    public void setImage(String img) {
        this.ad_img = img;
    }

    public void setTitle(String title) {
        this.ad_title = title;
    }

    public void setActplan(String actplan) {
        this.ad_actplan = actplan;
    }

    public void setMemo(String memo) {
        this.ad_memo = memo;
    }

    public void setAdCoin(String coin) {
        this.ad_coin = coin;
    }

    public void setTryFlag(int flag) {
        this.try_flag = flag;
    }

    public void setCus(String cus) {
        this.ad_cus = cus;
    }

    public void setExecute(int execute) {
        this.execute = execute;
    }

    /**
     * Stored as given; the class does not check the value against any set of categories.
     */
    public void setCate(int cate) {
        this.cate = cate;
    }

    public String getMid() {
        return mid;
    }

    public String getType() {
        return ad_type;
    }

    public String getImage() {
        return ad_img;
    }

    public String getTitle() {
        return ad_title;
    }

    public String getActplan() {
        return ad_actplan;
    }

    public String getMemo() {
        return ad_memo;
    }

    public String getAdCoin() {
        return ad_coin;
    }

    public int getTryFlag() {
        return try_flag;
    }

    public String getCus() {
        return ad_cus;
    }

    public int getExecute() {
        return execute;
    }

    public int getCate() {
        return cate;
    }
}
