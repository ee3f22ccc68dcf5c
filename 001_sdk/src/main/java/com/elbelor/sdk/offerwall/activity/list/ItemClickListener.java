/*
 * Handles row taps in portrait mode: the last row, when its id is "more_menu", opens
 * ContactActivity with the settings, and every other row starts the try flow through startTry.
 */
package com.elbelor.sdk.offerwall.activity.list;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.elbelor.sdk.offerwall.activity.ContactActivity;
import com.elbelor.sdk.offerwall.log.Logger;

class ItemClickListener implements OnItemClickListener
{
	final AdListView adListView;

	ItemClickListener(AdListView adListView)
	{
		this.adListView = adListView;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		Logger.logError("InnovalueAdListView", "onItemClick : position=" + position + ", size=" + adListView.loader.getAdList().getItems().size());

		// the trailing "more_menu" row opens the contact screen
		if (position == adListView.loader.getAdList().getItems().size() - 1 && adListView.loader.getAdList().getItem(position).getId().equals("more_menu"))
		{
			Intent intent = new Intent(adListView.context, ContactActivity.class);
			intent.putExtra("mUser", adListView.settings);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			adListView.context.startActivity(intent);

		}
		else
		{
			adListView.startTry(position);
		}

	}
}
