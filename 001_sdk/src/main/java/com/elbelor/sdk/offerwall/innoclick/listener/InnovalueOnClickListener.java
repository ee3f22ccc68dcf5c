package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * Two no-argument callbacks, one for the left button and one for the right.
 */
public interface InnovalueOnClickListener {
    void onLeftButtonClick();

    void onRightButtonClick();
}
