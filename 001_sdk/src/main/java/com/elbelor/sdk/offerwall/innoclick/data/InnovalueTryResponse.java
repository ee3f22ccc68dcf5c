/*
 * Holds a result code, message and HTTP info, all as strings. Unlike InnovalueContactResponse, the
 * code here is a string, so callers compare text rather than ints, and every field stays null
 * until set.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import java.io.Serializable;

@SuppressWarnings("UnusedDeclaration")
public class InnovalueTryResponse implements Serializable {
    private String res_code;
    private String res_msg;
    private String http_info;

    public void setResCode(String code) {
        this.res_code = code;
    }

    public void setResMsg(String msg) {
        this.res_msg = msg;
    }

    public void setHttpInfo(String info) {
        this.http_info = info;
    }

    public String getResCode() {
        return res_code;
    }

    public String getResMsg() {
        return res_msg;
    }

    public String getHttpInfo() {
        return http_info;
    }
}
