/*
 * Holds a result code and message; the code is an int, so it reads 0 until setResCode is called,
 * and the message reads null.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import java.io.Serializable;

public class InnovalueContactResponse implements Serializable {
    private int res_code;
    private String res_msg;

    public void setResCode(int code) {
        this.res_code = code;
    }

    public void setResMsg(String msg) {
        this.res_msg = msg;
    }

    public int getResCode() {
        return res_code;
    }

    public String getResMsg() {
        return res_msg;
    }
}
