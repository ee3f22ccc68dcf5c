/*
 * Builds the offer list screen in code and drives its loading cycle. createView lays out a list, a
 * hidden empty-state image and a spinner in one frame, then starts a ListLoader whose success
 * makes ListLoadListener call loadLayout, which prunes the list and binds it to a
 * ListItemsAdapter. Row taps and offer actions come through ItemClickListener and
 * AdRequestListener, often ending in startTry, whose TryLoader reports to TryListener. These
 * helper listeners share the loader, hiddenItemId and the spinner, and createView must run before
 * showProgress, hideProgress or any load callback, because it creates the views they touch.
 */
package com.elbelor.sdk.offerwall.activity.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elbelor.sdk.offerwall.adapter.ListItemsAdapter;
import com.elbelor.sdk.offerwall.cache.ViewHelper;
import com.elbelor.sdk.offerwall.callback.OfferwallListener;
import com.elbelor.sdk.offerwall.callback.PointCallback;
import com.elbelor.sdk.offerwall.callback.ResponseListener;
import com.elbelor.sdk.offerwall.callback.VisibilityListener;
import com.elbelor.sdk.offerwall.data.AdItem;
import com.elbelor.sdk.offerwall.data.ItemGroup;
import com.elbelor.sdk.offerwall.data.OfferwallSettings;
import com.elbelor.sdk.offerwall.loader.ListLoader;
import com.elbelor.sdk.offerwall.loader.MidLoader;
import com.elbelor.sdk.offerwall.loader.TryLoader;
import com.elbelor.sdk.offerwall.log.Logger;
import com.elbelor.sdk.offerwall.images.EncodedImages;
import com.elbelor.sdk.offerwall.images.HexColors;

public class AdListView 
{
	Context context;
	OfferwallSettings settings;

	/**
	 * Replaced on every createLoader call; the callbacks read the current ad list through it.
	 */
	ListLoader loader;
	MidLoader midLoader;

	private ImageView emptyImage;
	private LinearLayout emptyView;
	private ProgressBar progressBar;
	private ListView listView;

	private ListItemsAdapter adapter;
	private boolean autoLoad = true;
	/**
	 * Offer id to drop from the next loaded list; set by AdRequestListener.onOfferwallError and
	 * cleared by removeHiddenItem.
	 */
	String hiddenItemId = null;

	private static final String TAG = "InnovalueAdListView";
	private ResponseListener listLoadListener;
	private PointCallback tryListener;
	OfferwallListener adRequestListener;
	VisibilityListener dismissCallback;

	public AdListView(final Context context, final OfferwallSettings settings, VisibilityListener dismissCallback, boolean autoLoad)
	{
		// Listeners are built before any loader because createLoader, startTry and MidLoader pass
		// them on.
		this.listLoadListener = new ListLoadListener(this);
		this.tryListener = new TryListener(this);
		this.adRequestListener = new AdRequestListener(this);
		this.context = context;
		this.settings = settings;
		this.autoLoad = autoLoad;
		this.dismissCallback = dismissCallback;
	}

	/**
	 * Starts a fresh load whose result arrives in ListLoadListener. Each call replaces the loader
	 * reference, so later reads of the ad list see the newest loader.
	 */
	final void createLoader()
	{
		loader = new ListLoader(context, settings.getUserInfo(), listLoadListener, autoLoad);

		loader.loadData();
	}

	@SuppressWarnings("deprecation")
	public View createView()
	{
		LinearLayout children = new LinearLayout(context);
		children.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		children.setOrientation(LinearLayout.VERTICAL);
		children.setBackgroundColor(HexColors.parseColor("#ffffffff"));

		FrameLayout listFrame = new FrameLayout(context);
		listFrame.setBackgroundColor(HexColors.parseColor("#00000000"));
		listFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		children.addView(listFrame);

		listView = new ListView(context);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setCacheColorHint(HexColors.parseColor("#00000000"));
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(new ColorDrawable(0xffdcdcdc));
		listView.setDividerHeight(1);
		listView.setFastScrollEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setSmoothScrollbarEnabled(true);
		listFrame.addView(listView);

		emptyView = new LinearLayout(context);
		emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		emptyView.setGravity(Gravity.CENTER);
		// Stays hidden until updateLayout finds the list empty.
		emptyView.setVisibility(View.GONE);
		listFrame.addView(emptyView);

		emptyImage = new ImageView(context);
		emptyImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		emptyView.addView(emptyImage);

		// Added last, so the frame draws the spinner above the list and the empty view.
		listFrame.addView(createProgressView());

		// progressBar exists from here on, so showProgress and hideProgress are usable only once
		// createView has reached this point.
		showProgress();

		createLoader();

		return children;
	}

	/**
	 * The spinner stays visible until ListLoadListener hides it after the reload.
	 */
	public void refresh()
	{
		showProgress();

		createLoader();

	}

	private View createProgressView()
	{
		RelativeLayout layout = new RelativeLayout(context);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        
        // Fixed 100 by 100 pixel spinner, centred in the frame.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        layout.addView(progressBar, params);

		return layout;
	}

	/**
	 * Removes at most the first item whose id equals hiddenItemId, then clears the id whether or
	 * not a match was found, so it affects one load only.
	 */
	private void removeHiddenItem(ItemGroup ads)
	{
		// item group에서 삭제
		if (hiddenItemId != null)
		{
			for (int i = 0; i < ads.getItems().size(); i++)
			{
				if (ads.getItem(i).getId().equals(hiddenItemId))
				{
					ads.getItems().remove(i);
					break;
				}
			}
			hiddenItemId = null;
		}
	}

	/**
	 * Installed apps are pruned first, then the hidden offer, and only then is the list handed to
	 * the adapter, so pruned items are never shown. The adapter is created once and reused through
	 * setItems on later loads.
	 */
	final void loadLayout()
	{
		Logger.logInfo(TAG, "loadLayout()");

		removeInstalledApps();

		removeHiddenItem(loader.getAdList());

		if (adapter != null)
		{
			adapter.setItems(loader.getAdList());
			adapter.notifyDataSetChanged();
		}
		else
		{
			adapter = new ListItemsAdapter(context, loader.getAdList(), adRequestListener, settings.getUserInfo().getLanguage(), settings.isPortrait());
			listView.setAdapter(adapter);
		}
		if(settings.isPortrait()){
			// A new ItemClickListener is attached on every portrait load, replacing the previous
			// one.
			listView.setOnItemClickListener(new ItemClickListener(this));
		}
		updateLayout();
	}

	/**
	 * Positions at or past the end of the list are ignored and show no spinner. For a valid row
	 * the TryLoader result goes to TryListener, which hides the spinner again.
	 */
	void startTry(int position)
	{
		Logger.logInfo(TAG, "startTry() : position=" + position);
		if (position < loader.getAdList().getItems().size())
		{
			AdItem item = loader.getAdList().getItem(position);

			Logger.logError(TAG, position + "st item : title=" + item.getTitle() + ", content=" + item.getContent() + ", point=" + item.getPoint());

			TryLoader tryLoader = new TryLoader(context, settings.getUserInfo(), item, position, tryListener);

			tryLoader.loadData();

			showProgress();
		}
	}

	private void updateLayout()
	{
		Logger.logInfo(TAG, "updateLayout() : size=" + loader.getAdList().getItems().size());

		// An empty list, for example after every item was pruned as installed, shows the decoded
		// not_found image instead of rows.
		if (loader.getAdList().getItems().size() == 0)
		{
			Logger.logError(TAG, "nothing image");
			
			emptyView.setVisibility(View.VISIBLE);
			emptyImage.setImageDrawable(EncodedImages.decodeDrawable(context.getResources(), "not_found", 0));
		}
		else
		{
			emptyView.setVisibility(View.GONE);
			emptyImage.setImageDrawable(null);

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Drops offers of ad type 0 whose package is installed. After a removal i is decremented so
	 * the item shifted into slot i is checked too: with [A installed, B], A is removed at i 0 and
	 * B, now at index 0, is checked next.
	 */
	private void removeInstalledApps()
	{
		for (int i = 0; i < loader.getAdList().getItems().size(); i++)
		{
			if (loader.getAdList().getItem(i).getAdType() == 0 && !ViewHelper.isPackageMissing(context, loader.getAdList().getItem(i).getPackageName()))
			{
				loader.getAdList().removeItem(i);
				i--;
			}
		}
	}

	/**
	 * True when ViewHelper reports the package as not missing.
	 */
	boolean isInstalled(String packageName)
	{
		if (ViewHelper.isPackageMissing(context, packageName) == false)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	final void showProgress()
	{
		progressBar.setVisibility(View.VISIBLE);
	}

	final void hideProgress()
	{
		progressBar.setVisibility(View.GONE);
	}

}
