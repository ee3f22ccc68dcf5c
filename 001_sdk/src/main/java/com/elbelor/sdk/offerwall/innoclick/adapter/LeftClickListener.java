/*
 * Handles a tap on the left half of a two-column row, for the ad index fixed when bindItem created
 * it; the listener and data are read from the adapter at tap time.
 */
package com.elbelor.sdk.offerwall.innoclick.adapter;

import android.view.View;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

class LeftClickListener implements View.OnClickListener {
    final ListItemsAdapter adapter;
    final int position;

    LeftClickListener(ListItemsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Logger.error("InnovalueListItemsAdapter", "left click");
        // A menu entry goes to onMoreClick; any other entry reports its getMid and getCus values
        // and index, with true marking a row tap.
        if (!adapter.isMoreMenu(position)) {
            adapter.listener.onItemClick(adapter.itemData.getAd(position).getMid(), adapter.itemData.getAd(position).getCus(), position,true);
        } else {
            adapter.listener.onMoreClick();
        }
    }
}
