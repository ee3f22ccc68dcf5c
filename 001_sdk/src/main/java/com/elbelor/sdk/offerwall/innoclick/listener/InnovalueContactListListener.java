package com.elbelor.sdk.offerwall.innoclick.listener;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueContactList;

/**
 * Reports a contact list load: the filled InnovalueContactList, or an error message.
 */
public interface InnovalueContactListListener {
    void onLoadComplete(InnovalueContactList list);

    void onLoadError(String msg);
}
