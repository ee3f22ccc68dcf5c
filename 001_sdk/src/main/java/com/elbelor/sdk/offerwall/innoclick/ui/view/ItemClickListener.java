/*
 * Handles row taps, which are wired only in portrait. A tap on the last row whose mid is
 * "more_menu" opens InnovalueContactActivity with the user data; any other tap starts a try for
 * that position.
 */
package com.elbelor.sdk.offerwall.innoclick.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.ui.InnovalueContactActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final InnovalueAdListView view;

	ItemClickListener(InnovalueAdListView view){
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		Logger.error("InnovalueAdListView", "onItemClick : position=" + position + ", size=" + this.view.adLoader.getAdList().getItems().size());
		if(position == this.view.adLoader.getAdList().getItems().size() - 1
                && this.view.adLoader.getAdList().getAd(position).getMid().equals("more_menu")){

		    Intent intent = new Intent(this.view.context, InnovalueContactActivity.class);
		    intent.putExtra("mUser", this.view.userData);
		    // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the stored context is not
		    // an Activity, which Android otherwise rejects.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    this.view.context.startActivity(intent);
	    }
        else{
            this.view.tryItem(position);
	    }
	}
}
