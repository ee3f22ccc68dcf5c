package com.elbelor.sdk.offerwall.activity.list;

import android.widget.Toast;

import com.elbelor.sdk.offerwall.callback.PointCallback;
import com.elbelor.sdk.offerwall.data.Offer;
import com.elbelor.sdk.offerwall.log.Logger;

/**
 * Receives the result of a TryLoader started by startTry.
 */
class TryListener implements PointCallback
{
	final AdListView adListView;

	TryListener(AdListView adListView)
	{
		this.adListView = adListView;
	}
	
	@Override
	public void onPointResult(Offer offer, final int position)
	{
		Logger.logInfo("InnovalueAdListView", "_tryListener - onLoadComplete()");

		adListView.hideProgress();

		// The position is the one passed to TryLoader. It is used to look up the item shown with
		// the offer.
		OfferPopupView dialog = new OfferPopupView(adListView.context, offer, adListView.loader.getAdList().getItem(position), adListView.loader.getAdList().getType(), adListView.settings.getUserInfo().getLanguage(), adListView.settings.isPortrait());
		dialog.show();
	}

	@Override
	public void onPointError(String msg)
	{
		Logger.logError("InnovalueAdListView", "_tryListener - onLoadError() : msg="+msg);
		// After a failed try the list is reloaded. The progress shown by startTry stays visible
		// until that load completes.
		adListView.createLoader();
		Toast.makeText(adListView.context, msg, Toast.LENGTH_LONG).show();
	}
	
}
