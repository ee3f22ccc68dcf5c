/*
 * Carries an InnovalueUser given at construction plus ad type, mid, name, mail, phone and context
 * strings set one by one. The setters do no checks, and unset fields read back as null.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import java.io.Serializable;

public class InnovalueContactRequest implements Serializable {
    /**
     * Serializing a request also serializes this user, so its type must be Serializable unless the
     * field is null.
     */
    private InnovalueUser user;

    private String ad_type;
    private String mid;
    private String uname;
    private String uemail;
    private String uphone;
    private String context;

    public InnovalueContactRequest(InnovalueUser user) {
        this.user = user;
    }

    public void setAdType(String type) {
        this.ad_type = type;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * setName, setMail and setPhone store into uname, uemail and uphone.
     */
    public void setName(String name) {
        this.uname = name;
    }

    public void setMail(String mail) {
        this.uemail = mail;
    }

    public void setPhone(String phone) {
        this.uphone = phone;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public InnovalueUser getUser() {
        return user;
    }

    public String getAdType() {
        return ad_type;
    }

    public String getMid() {
        return mid;
    }

    public String getName() {
        return uname;
    }

    public String getMail() {
        return uemail;
    }

    public String getPhone() {
        return uphone;
    }

    public String getContext() {
        return context;
    }
}
