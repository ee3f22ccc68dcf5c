/*
 * Declares callbacks that deliver either a loaded ItemList or an error string.
 */
package com.elbelor.sdk.offerwall.callback;

import com.elbelor.sdk.offerwall.data.ItemList;

public interface ItemListListener {
    public void onItemList(ItemList itemList);
    public void onItemListError(String error);
}
