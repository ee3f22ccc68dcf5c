package com.elbelor.sdk.offerwall.innoclick.adapter;

import android.widget.TextView;

/**
 * Cached views of one point history row, stored as the row view's tag.
 */
class PointViewHolder {
    final PointListAdapter adapter;

    PointViewHolder(PointListAdapter adapter) {
        this.adapter = adapter;
    }

    TextView titleText;
    TextView pointText;
}
