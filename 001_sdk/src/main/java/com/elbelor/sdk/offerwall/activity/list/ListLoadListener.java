/*
 * Receives each ListLoader outcome for AdListView: success rebuilds the list and hides the
 * spinner, failure shows the error code, hides the spinner and calls onVisible on dismissCallback
 * when one was given.
 */
package com.elbelor.sdk.offerwall.activity.list;

import android.widget.Toast;

import com.elbelor.sdk.offerwall.callback.ResponseListener;
import com.elbelor.sdk.offerwall.log.Logger;

class ListLoadListener implements ResponseListener
{
	final AdListView adListView;

	ListLoadListener(AdListView adListView)
	{
		this.adListView = adListView;
	}

	@Override
	public void onSuccess( )
	{
		Logger.logInfo("InnovalueAdListView", "_listListener - onLoadComplete()");
		
        adListView.loadLayout();
        adListView.hideProgress();
	}
	 
	@Override
	public void onFailure(String errorCode)
	{
		Logger.logError("InnovalueAdListView", "onLoadError() : errorCode="+errorCode);
		Toast.makeText(this.adListView.context, errorCode, Toast.LENGTH_LONG).show();
		adListView.hideProgress();
		if(adListView.dismissCallback != null){
			adListView.dismissCallback.onVisible();
		}
	}
	
}
