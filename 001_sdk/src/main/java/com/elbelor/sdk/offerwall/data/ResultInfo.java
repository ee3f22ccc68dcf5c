/*
 * Serializable pair of an int code and a message string, which default to 0 and null.
 */
package com.elbelor.sdk.offerwall.data;

import java.io.Serializable;

public class ResultInfo implements Serializable {
    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
