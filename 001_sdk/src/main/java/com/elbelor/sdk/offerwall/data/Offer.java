package com.elbelor.sdk.offerwall.data;

import java.io.Serializable;

/**
 * Result of a try request: the server message and, on success, http_info, the link the join
 * button opens.
 */
public class Offer implements Serializable {
    private String resMsg;
    private String httpInfo;

    public void setResMsg(String resMsg) { this.resMsg = resMsg; }

    public void setHttpInfo(String httpInfo) { this.httpInfo = httpInfo; }

    public String getResMsg() { return resMsg; }

    public String getLinkUrl() { return httpInfo; }
}
