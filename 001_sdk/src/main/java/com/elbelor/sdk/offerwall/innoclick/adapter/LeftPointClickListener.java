/*
 * Reports a tap on the left half's point button, which bindItem wires only when the ad's try flag
 * is 1, passing false where a row tap passes true.
 */
package com.elbelor.sdk.offerwall.innoclick.adapter;

import android.view.View;

class LeftPointClickListener implements View.OnClickListener {
    final ListItemsAdapter adapter;
    final int position;

    LeftPointClickListener(ListItemsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onItemClick(adapter.itemData.getAd(position).getMid(), adapter.itemData.getAd(position).getCus(), position,false);
    }
}
