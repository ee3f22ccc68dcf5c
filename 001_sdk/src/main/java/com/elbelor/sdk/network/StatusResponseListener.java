/*
 * Splits onComplete by HTTP status class into five abstract callbacks, leaving onIncomplete as the
 * no-op from BaseResponseListener.
 */
package com.elbelor.sdk.network;

public abstract class StatusResponseListener extends BaseResponseListener {

    @Override
    public void onComplete(RequestSource client, HttpResponse response) {
        // The class is picked from the code's first two digits as text: 204 starts with "20" and
        // goes to on2xx, but 226 and 451 start with "22" and "45" and go to onOtherStatus, as do
        // 1xx codes. response must not be null.
        String status = String.valueOf(response.getStatusCode());
        if (status.startsWith("20")) {
            on2xx(client, response);
        } else if (status.startsWith("30")) {
            on3xx(client, response);
        } else if (status.startsWith("40")) {
            on4xx(client, response);
        } else if (status.startsWith("50")) {
            on5xx(client, response);
        } else {
            onOtherStatus(client, response);
        }
    }

    public abstract void on2xx(RequestSource client, HttpResponse response);

    public abstract void on3xx(RequestSource client, HttpResponse response);

    public abstract void on4xx(RequestSource client, HttpResponse response);

    public abstract void on5xx(RequestSource client, HttpResponse response);

    public abstract void onOtherStatus(RequestSource client, HttpResponse response);
}
