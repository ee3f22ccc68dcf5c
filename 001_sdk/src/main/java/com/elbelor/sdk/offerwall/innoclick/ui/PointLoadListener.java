/*
 * Receives the point-history load result for InnovaluePointActivity. On success it hides the
 * loading indicator, replaces the activity's pointList and calls refreshList to choose between the
 * list and the empty view. On failure it shows the message in a long toast and closes the screen.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.data.PointItemList;
import com.elbelor.sdk.offerwall.innoclick.listener.ItemListListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

class PointLoadListener implements ItemListListener {

    final InnovaluePointActivity pointActivity;

    PointLoadListener(InnovaluePointActivity activity) {
        pointActivity = activity;
    }

    /* 포인트 로드 */
    @Override
	public void onItemListLoaded(PointItemList items) {
		Logger.debug("InnovaluePointActivity", "onLoadComplete() : size=" + items.getItems().size());
		pointActivity.hideLoading();
		// The list is assigned before refreshList runs, because refreshList reads pointList for
		// both its size check and the adapter.
		pointActivity.pointList = items;
		pointActivity.refreshList();
	}

	/* 로드 실패 */
	@Override
	public void onItemListFailed(String msg) {
		Logger.e("InnovaluePointActivity", "onLoadError() : msg=" + msg);
		pointActivity.hideLoading();
		Toast.makeText(pointActivity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		pointActivity.finish();
	}
}
