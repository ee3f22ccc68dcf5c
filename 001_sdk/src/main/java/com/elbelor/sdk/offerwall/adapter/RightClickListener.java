/*
 * Handles a tap on the right half of a landscape row, where position is the item index 2 * row +
 * 1. A regular item goes to onOfferwallOpened with its id, url, index and true; the "more_menu"
 * item calls onOfferwallReady instead.
 */
package com.elbelor.sdk.offerwall.adapter;

import android.view.View;

import com.elbelor.sdk.offerwall.log.Logger;

class RightClickListener implements View.OnClickListener {

   final ListItemsAdapter owner;
   final int position;

   RightClickListener(ListItemsAdapter owner, int position) {
      this.owner = owner;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      Logger.logError("InnovalueListItemsAdapter", "right click");

      if(!owner.isMoreMenu(position)) {
         owner.clickListener.onOfferwallOpened(owner.items.getItem(position).getId(),
            owner.items.getItem(position).getUrl(),
            position, true);
      } else {
         owner.clickListener.onOfferwallReady();
      }
   }

}
