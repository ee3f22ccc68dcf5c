/*
 * Builds and runs a scrollable list of ad offers. initView puts the list, an empty-state image and
 * a spinner into one frame, then starts the first load through AdLoader. The result comes back
 * through AdLoadListener to updateList, which drops installed type "0" apps and the item just
 * rewarded before binding the adapter. Taps go through ItemClickListener or the adapter's
 * RequestListener to tryItem, and TryLoader's reply reaches TryResultListener. Those listener
 * classes read and write this view's package-private fields directly, and initView must run before
 * any method that touches the widgets.
 */
package com.elbelor.sdk.offerwall.innoclick.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elbelor.sdk.offerwall.innoclick.adapter.ListItemsAdapter;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueListItem;
import com.elbelor.sdk.offerwall.innoclick.data.AdList;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.listener.ContactRequestListener;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListViewCallback;
import com.elbelor.sdk.offerwall.innoclick.listener.ListListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.network.AdLoader;
import com.elbelor.sdk.offerwall.innoclick.network.ContactRequestLoader;
import com.elbelor.sdk.offerwall.innoclick.network.TryLoader;
import com.elbelor.sdk.offerwall.images.EncodedImages;
import com.elbelor.sdk.offerwall.innoclick.resource.ThemeColors;
import com.elbelor.sdk.offerwall.innoclick.util.UiUtils;

public class InnovalueAdListView {

    private static final String TAG = "InnovalueAdListView";
    /**
     * Created by the first updateList and reused after that; later loads only swap its data.
     */
    private ListItemsAdapter adapter;
    /**
     * Replaced on every requestAds, and the listeners read the current list through it, so
     * positions always refer to the latest loaded list.
     */
    AdLoader adLoader;
    private ListView listView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private ProgressBar progressBar;

    /**
     * Defaults to true, but the constructor always overwrites it; it is passed unchanged to each
     * AdLoader.
     */
    private boolean loadOnStart = true;

    /**
     * Holds the most recent contact request started by RequestListener.
     */
    ContactRequestLoader contactRequest;

    Context context;

    InnovalueUserData userData;

    /// - callback
    InnovalueListViewCallback loadListener;

    /**
     * Mid of the item whose point request just succeeded; removePendingItem drops it from the next
     * loaded list and then clears it.
     */
    String removeId = null;

    /**
     * Set once a point request of this view succeeds.
     */
    boolean earned = false;

    public boolean isEarned() {
        return earned;
    }

    public InnovalueAdListView(Context context, InnovalueUserData userData, InnovalueListViewCallback loadListener, boolean loadOnStart) {
        this.context = context;
        this.userData = userData;
        this.loadOnStart = loadOnStart;
        this.loadListener = loadListener;
    }

    /**
     * Built during field initialization, before the constructor body sets context and userData;
     * AdLoadListener only stores the reference, so that order does no harm.
     */
    private ListListener adListListener = new AdLoadListener(this);

    /**
     * Each call makes a fresh AdLoader, so adLoader moves to the new list; userData must be
     * non-null here.
     */
    final void requestAds() {
        adLoader = new AdLoader(context, userData.getUser(), adListListener, loadOnStart);
        adLoader.loadData();
    }

    /**
     * Returns the root layout for the caller to attach. The spinner frame is added to the frame
     * last, so it draws over the list and the empty layout, and loading starts at once.
     */
    public View initView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ThemeColors.parseColor("#ffffffff"));

        FrameLayout newFrame = new FrameLayout(context);
        newFrame.setBackgroundColor(ThemeColors.parseColor("#00000000"));
        newFrame.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        layout.addView(newFrame);

        listView = new ListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        listView.setCacheColorHint(ThemeColors.parseColor("#00000000"));
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setDivider(new ColorDrawable(0xffdcdcdc));
        listView.setDividerHeight(1);
        listView.setFastScrollEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setSmoothScrollbarEnabled(true);

        newFrame.addView(listView);

        emptyLayout = new LinearLayout(context);
        emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        emptyLayout.setGravity(Gravity.CENTER);
        // Stays hidden until updateLayout finds no items.
        emptyLayout.setVisibility(View.GONE);
        newFrame.addView(emptyLayout);

        emptyImage = new ImageView(context);
        emptyImage.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        emptyLayout.addView(emptyImage);

        newFrame.addView(createProgressView());
        showProgress();

        requestAds();

        return layout;
    }

    /**
     * Needs initView to have run first, because progressBar is created only there.
     */
    public void refreshView() {
        showProgress();
        requestAds();
    }

    private View createProgressView() {
        RelativeLayout layout = new RelativeLayout(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        // The size is 100 by 100 pixels, not dp, so the spinner's size on screen changes with
        // screen density.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(progressBar, params);
        return layout;
    }

    /**
     * Scans in order and removes only the first item whose mid matches removeId, then stops.
     * removeId is cleared even when nothing matched, so a pending removal applies to one load
     * only.
     */
    private void removePendingItem(AdList mAdList){
        if (removeId != null) {
            for(int i=0; i < mAdList.getItems().size(); i++){
                if(mAdList.getItems().get(i).getMid().equals(removeId)){
                    mAdList.getItems().remove(i);
                    break;
                }
            }
            removeId = null;
        }
    }

    /**
     * Filters first so the adapter never receives installed or just-rewarded items. An existing
     * adapter is reused with the new data. The row click listener is replaced on every update and
     * set only in portrait.
     */
    final void updateList() {
        Logger.debug(TAG, "loadLayout()");
        removeInstalledApps();
        removePendingItem(adLoader.getAdList());

        if (adapter != null) {
            adapter.setItemData(adLoader.getAdList());
            adapter.notifyDataSetChanged();
        } else {
            adapter = new ListItemsAdapter(context, adLoader.getAdList(), requestListener, userData.getUser().getLocaleCode(), userData.isScreenOrientationPortrait());
            listView.setAdapter(adapter);
        }

        // portrait mode only
        if(userData.isScreenOrientationPortrait()){
            listView.setOnItemClickListener(new ItemClickListener(this));
        }
        updateLayout();
    }

    /**
     * Given to each new adapter and to each ContactRequestLoader, so both report to the same
     * RequestListener.
     */
    ContactRequestListener requestListener = new RequestListener(this);

    /**
     * Only an index below the current list size starts a TryLoader. Its reply comes back through
     * tryListener with the same index, which TryResultListener uses to look up the item again.
     */
    void tryItem(int index) {
        Logger.debug(TAG, "startTry() : position=" + index);
        if (index < adLoader.getAdList().getItems().size()) {
            InnovalueListItem adItem = adLoader.getAdList().getAd(index);
            Logger.error(TAG, index + "st item : title=" + adItem.getTitle() + ", content=" + adItem.getMemo() + ", point=" + adItem.getAdCoin());
            new TryLoader(context, userData.getUser(), adItem, index, tryListener).load();
            showProgress();
        }
    }

    private com.elbelor.sdk.offerwall.innoclick.listener.TryListener tryListener = new TryResultListener(this);

    /**
     * With an empty filtered list, for example when every item was an installed type "0" app, it
     * shows the not_found image from EncodedImages. Otherwise it hides the empty layout and clears
     * the drawable.
     */
    private void updateLayout() {
        Logger.debug(TAG, "updateLayout() : size=" + adLoader.getAdList().getItems().size());
        if (adLoader.getAdList().getItems().size() == 0) {
            Logger.error(TAG, "nothing image");
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageDrawable(EncodedImages.decodeDrawable(context.getResources(), "not_found", 0));
        } else {
            emptyLayout.setVisibility(View.GONE);
            emptyImage.setImageDrawable(null);
            adapter.notifyDataSetChanged();
        }
    }

    // drops items of type 0 whose package is already installed
    private void removeInstalledApps() {
        // Walks from the end so a removal does not shift items still to be checked; with size 3,
        // removing index 2 leaves indices 0 and 1 where they were.
        for (int i = adLoader.getAdList().getItems().size() - 1; i >= 0; i--) {
            if(adLoader.getAdList().getAd(i).getType().equals("0") && !UiUtils.isPackageMissing(context, adLoader.getAdList().getAd(i).getCus())){
                adLoader.getAdList().removeItem(i);
            }
        }
    }

    /**
     * Returns true when pkg is installed, i.e. when UiUtils.isPackageMissing reports false for it.
     */
    boolean isInstalled(String pkg) {
        if (!UiUtils.isPackageMissing(context, pkg)) {
            return true;
        }
        return false;
    }

    /**
     * Both spinner methods require initView to have created progressBar.
     */
    final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

}
