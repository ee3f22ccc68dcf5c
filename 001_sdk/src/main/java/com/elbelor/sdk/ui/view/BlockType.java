package com.elbelor.sdk.ui.view;

/**
 * Tells onBlock whether its id is a campaign or a content id.
 */
public enum BlockType {
	CAMPAIGN,
	CONTENT
}
