package com.elbelor.sdk.offerwall.innoclick.adapter;

import android.widget.TextView;

/**
 * Cached text view of one contact option row, stored as the row view's tag.
 */
class InnovalueContactViewHolder {
    final InnovalueContactAdapter adapter;

    InnovalueContactViewHolder(InnovalueContactAdapter adapter) {
        this.adapter = adapter;
    }

    TextView textView;
}
