/*
 * Reports a content block change from query parameters to the view's listener as Target.CONTENT,
 * if a listener is set; blocked is read with isTruthy, while contentId and untilDate may be null.
 */
package com.elbelor.sdk.ui.view;

import com.elbelor.sdk.util.Logger;

class BlockContentRunnable implements Runnable {
	final QueryMap params;
	final MraidView view;
	
	BlockContentRunnable(MraidView view, QueryMap params) {
		this.view = view;
		this.params = params;
	}
	
	@Override
	public void run() {
		boolean blocked = params.isTruthy("blocked");
		String contentId = params.get("contentId");
		String untilDate = params.get("untilDate");
		Logger.checkPoint("web_MraidView", "blockContent : " + blocked + "," + contentId + "," + untilDate);
		
		if (view.listener != null) {
			view.listener.onBlockChanged(MraidView.MraidViewListener.Target.CONTENT, contentId, blocked, untilDate);
		}
	}
}
