package com.elbelor.sdk.ui.view;

/**
 * Tells MraidListener.onBlock whether its id is a campaign or a content id. Unused: MraidView
 * reports blocks with MraidView.MraidViewListener.Target instead.
 */
public enum BlockType {
	CAMPAIGN,
	CONTENT
}
