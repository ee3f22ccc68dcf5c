package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * Declares no methods, so implementing it only adds the type.
 */
public interface InnovaluePointBuyListener {
}
