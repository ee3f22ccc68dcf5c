/*
 * Holds the ordered queue of passback items and the list of backup ads for one ad flow. Items are
 * taken from the front one at a time until the queue is empty. The no-argument form starts empty
 * and is marked as the initial controller.
 */
package com.elbelor.sdk.ad.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elbelor.sdk.ad.Ad;

import java.util.ArrayList;
import java.util.List;

public class PassbackController {
	private List<PassbackItem> passbackItems;
	private ArrayList<Ad> backupAds;
	private boolean initialController;

	public PassbackController() {
		this.passbackItems = new ArrayList<>();
		this.backupAds = new ArrayList<>();
		initialController = true;
	}

	public PassbackController(@NonNull List<PassbackItem> passbackItems, @NonNull ArrayList<Ad> backupAds) {
		// The given lists are stored as references, not copies, so popping items also shrinks the
		// caller's list.
		this.passbackItems = passbackItems;
		this.backupAds = backupAds;
		initialController = false;
	}

	public boolean isEmpty() {
		return passbackItems.isEmpty();
	}

	public boolean isInitial() {
		return initialController;
	}

	@Nullable
	PassbackItem popPassbackItem() {
		if (passbackItems.isEmpty()) {
			return null;
		}
		// Removing index 0 makes the list order the order in which providers are tried.
		return passbackItems.remove(0);
	}

	@NonNull
	ArrayList<Ad> getBackupAds() {
		return backupAds;
	}
}
