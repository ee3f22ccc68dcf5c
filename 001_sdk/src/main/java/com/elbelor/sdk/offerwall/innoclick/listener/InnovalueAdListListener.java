/*
 * Three no-argument callbacks: finish, onRefresh and onPointChanged; none carries data.
 */
package com.elbelor.sdk.offerwall.innoclick.listener;

public interface InnovalueAdListListener {
    void finish();

    void onRefresh();

    void onPointChanged();
}
