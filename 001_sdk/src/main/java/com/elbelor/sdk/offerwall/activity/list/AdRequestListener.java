/*
 * Handles offer actions from the list and the results of MidLoader requests, which report back to
 * this same listener. Opening an offer either starts a try or, for an installed app, may launch it
 * and sends a MidLoader request; onOfferwallError reloads the list without that offer,
 * onOfferwallClosed reloads it as is, and onOfferwallReady opens ContactActivity.
 */
package com.elbelor.sdk.offerwall.activity.list;

import android.content.Intent;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.activity.ContactActivity;
import com.elbelor.sdk.offerwall.callback.OfferwallListener;
import com.elbelor.sdk.offerwall.loader.MidLoader;
import com.elbelor.sdk.offerwall.log.Logger;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;

class AdRequestListener implements OfferwallListener
{
	final AdListView adListView;

	AdRequestListener(AdListView adListView)
	{
		this.adListView = adListView;
	}

	@Override
	public void onOfferwallOpened(String mid, String packageName, final int position, boolean tryNow)
	{

		Logger.logInfo("InnovalueAdListView", "startADReq()");
		adListView.showProgress();
		
		if (tryNow)
		{
			adListView.startTry(position);
		}
		else
		{
			// An offer that is not installed shows the install-not-confirmed toast and falls back
			// to the try flow.
			if (adListView.isInstalled(packageName))
			{
				// open mode 1 launches the installed app itself
				if (adListView.loader.getAdList().getItem(position).getOpenMode() == 1)
				{
					Intent intent = adListView.context.getPackageManager().getLaunchIntentForPackage(packageName);
					if (intent != null)
					{
						// Android needs NEW_TASK when an activity is started from a context that
						// may not be an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						adListView.context.startActivity(intent);
					}
				}

				// The request reports to adRequestListener, which is this listener.
				adListView.midLoader = new MidLoader(adListView.context, mid, adListView.settings.getUserInfo(), adListView.adRequestListener);

				adListView.midLoader.loadData();
			}
			else
			{
				Toast.makeText(adListView.context, LocalizedStrings.getLocalizedString(LocalizedStrings.INSTALL_NOT_CONFIRMED_MSG, adListView.settings.getUserInfo().getLanguage()),
						Toast.LENGTH_LONG).show();

				adListView.startTry(position);
			}
		}
	}

	@Override
	public void onOfferwallError(String offerId)
	{
		Logger.logInfo("InnovalueAdListView", "onLoadComplete()");

		Toast.makeText(adListView.context, LocalizedStrings.getLocalizedString(LocalizedStrings.POINT_ACCUMULATED_MSG,adListView.settings.getUserInfo().getLanguage()), Toast.LENGTH_LONG).show();

		// The next loadLayout removes this offer from the reloaded list and then clears the id.
		adListView.hiddenItemId = offerId;

		adListView.createLoader();
	}

	@Override
	public void onOfferwallClosed(String msg)
	{
		Logger.logInfo("InnovalueAdListView", "onLoadError()");
		Toast.makeText(adListView.context, msg, Toast.LENGTH_LONG).show();
		// Reloads the list without hiding any offer.
		adListView.createLoader();
	}

	@Override
	public void onOfferwallReady()
	{
		Logger.logInfo("InnovalueAdListView", "startContact()");

		Intent intent = new Intent(adListView.context, ContactActivity.class);
		// The whole settings object is passed under the "mUser" extra.
		intent.putExtra("mUser", adListView.settings);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adListView.context.startActivity(intent);
	}

}
