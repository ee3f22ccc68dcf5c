/*
 * Caches the title and value TextViews of one PointListAdapter row, stored as the row's tag.
 */
package com.elbelor.sdk.offerwall.adapter;

import android.widget.TextView;

class ViewHolder {
    final PointListAdapter owner;
    TextView titleView;
    TextView valueView;

    ViewHolder(PointListAdapter owner) {
        this.owner = owner;
    }
}
