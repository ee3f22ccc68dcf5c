/*
 * Handles the right action button, which is wired only for badge 1 items, passing the item's id,
 * url and index to onOfferwallOpened with false, where the half tap passes true.
 */
package com.elbelor.sdk.offerwall.adapter;

import android.view.View;

class RightPointClickListener implements View.OnClickListener {

   final ListItemsAdapter owner;
   final int position;

   RightPointClickListener(ListItemsAdapter owner, int position) {
      this.owner = owner;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      owner.clickListener.onOfferwallOpened(owner.items.getItem(position).getId(),
         owner.items.getItem(position).getUrl(),
         position, false);
   }

}
