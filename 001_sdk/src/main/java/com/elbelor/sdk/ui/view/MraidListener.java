package com.elbelor.sdk.ui.view;

/**
 * Nothing implements or calls this: MraidView and its runnables report through
 * MraidView.MraidViewListener. onBlock's id and untilDate may be null.
 */
public interface MraidListener {
	abstract void onBlock(BlockType type, String id, boolean blocked, String untilDate);
	abstract void onHidden();
	abstract void onClose();
}
