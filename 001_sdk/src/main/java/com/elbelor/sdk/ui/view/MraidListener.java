package com.elbelor.sdk.ui.view;

/**
 * Called from MraidView's runnables; onBlock's id and untilDate may be null.
 */
public interface MraidListener {
	abstract void onBlock(BlockType type, String id, boolean blocked, String untilDate);
	abstract void onHidden();
	abstract void onClose();
}
