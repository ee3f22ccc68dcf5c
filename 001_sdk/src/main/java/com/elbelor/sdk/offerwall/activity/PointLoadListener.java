/*
 * Feeds the point list loaded for PointActivity into that activity: a result replaces pointItems
 * and refreshes the list, while an error shows the error code as a toast and closes the activity.
 */
package com.elbelor.sdk.offerwall.activity;

import android.widget.Toast;

import com.elbelor.sdk.offerwall.callback.PointListListener;
import com.elbelor.sdk.offerwall.data.PointList;
import com.elbelor.sdk.offerwall.log.Logger;

class PointLoadListener implements PointListListener
{
	final PointActivity activity;

	PointLoadListener(PointActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPointList(final PointList points)
	{
		Logger.logInfo("InnovaluePointActivity", "onLoadComplete() : size="+points.getPoints().size());
        
		activity.hideProgress();
		
		// Stored on the activity before refreshList is called.
		activity.pointItems = points;
        
		activity.refreshList();
	}
	 
	@Override
	public void onPointListError(String errorCode)
	{
		Logger.logError("InnovaluePointActivity", "onLoadError() : msg="+errorCode);
		activity.hideProgress();
		Toast.makeText( activity.getApplicationContext(), errorCode, Toast.LENGTH_LONG).show();
		activity.finish();
	}
}
