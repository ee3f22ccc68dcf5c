/*
 * Caches a contact row's label view; ContactAdapter keeps it as the row's tag.
 */
package com.elbelor.sdk.offerwall.adapter;

import android.widget.TextView;

class ContactViewHolder {

   final ContactAdapter adapter;
   TextView label;

   ContactViewHolder(ContactAdapter adapter) {
      this.adapter = adapter;
   }

}
