/*
 * Shows a full-screen native interstitial ad: it decodes the ad's image asset off the main thread,
 * then builds an image view sized to the screen width above a bottom bar of buttons. The Ad
 * parcelable arrives in a "bundle" extra, and the activity finishes with RESULT_CANCELED when no
 * image can be produced. Tapping the image tracks a click and then either starts a video activity
 * or opens destination URLs. The close and don't-show buttons both end through finish(), and
 * don't-show first stores a block setting for the content. Start and stop are forwarded to the SDK
 * core, and the ad manager receives opened and closed callbacks keyed by the ad's placement.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.Asset;
import com.elbelor.sdk.ad.AssetHelper;
import com.elbelor.sdk.ad.NativeInterstitial;
import com.elbelor.sdk.system.PreferenceHelper;
import com.elbelor.sdk.system.ScreenInfo;
import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.util.DateTimeUtils;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.UrlUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public final class VPNativeInterstitialActivity extends Activity {

    /**
     * Key of the Ad parcelable inside the "bundle" extra that readParams reads.
     */
    public static final String PARAM_AD = "param_ad";
    /**
     * Result extra set to false, with RESULT_CANCELED, when the ad image cannot be loaded.
     */
    public static final String RETURN_PARAM_RESULT = "return_param_result";

    /**
     * Stays null when the bundle carries no ad; the opened and closed callbacks are then skipped.
     */
    private Ad ad;
    private NativeInterstitial nativeInterstitial;
    /**
     * Assigned on the main thread in onPostExecute just before initLayout reads it, and recycled
     * in onDestroy.
     */
    private Bitmap imageBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; that call only happens later, after the image has
        // loaded.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        readParams();
        setRequestedOrientation(ScreenInfo.getScreenOrientation(this));
        // Returns at once; the layout is built when the background decode finishes, so the window
        // flags below are already set by then.
        loadImageAndInitLayout();
        if (ad != null) {
            AdManager.getInstance().executeCallbackOpenedInterstitial(ad.getPlacement());

            if (ad.isShowStatusBar()) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // Passing 0 for both animations shows the interstitial without an enter transition.
        overridePendingTransition(0, 0);
    }

    private void loadImageAndInitLayout() {
        loadImage(new Runnable() {
            @Override
            public void run() {
                initLayout();
            }
        });
    }

    private void loadImage(final Runnable callback) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    // Only the asset whose id matches the interstitial's image asset id is
                    // decoded; any other assets are ignored.
                    for (Asset asset : ad.getAssetList()) {
                        if (nativeInterstitial.getImageAssetId().equals(asset.getId())) {
                            File assetPath = new AssetHelper(VPNativeInterstitialActivity.this).getLocalPath(asset);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first pass reads only the image dimensions into options, without
                            // allocating pixels, so the sample size can be chosen first.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(assetPath.getAbsolutePath(), options);
                            options.inSampleSize = calculateInSampleSize(options,
                                    ScreenInfo.getScreenSize(VPNativeInterstitialActivity.this));
                            options.inJustDecodeBounds = false;
                            // The second pass decodes the real bitmap, downsampled by
                            // inSampleSize.
                            return BitmapFactory.decodeFile(assetPath.getAbsolutePath(), options);
                        }
                    }
                } catch (Exception ex) {
                }
                // Reached when no asset matches or any exception occurs in lookup or decode,
                // including missing ad data; the null then ends the activity below.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A failed load finishes without building a layout, but finish() still sends the
                // closed callback when an ad is present.
                if (bitmap == null) {
                    Intent intent = new Intent();
                    intent.putExtra(RETURN_PARAM_RESULT, false);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                } else {
                    imageBitmap = bitmap;
                    if (callback != null) {
                        callback.run();
                    }
                }
            }

        }.execute();
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions above the screen. Example:
     * image 4320x7680 on a 1080x1920 screen gives halves 2160 and 3840; size 2 leaves 3840/2 =
     * 1920, which is not above 1920, so the result is 2 and the bitmap decodes at 2160x3840.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, Point screenSize) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        final int reqWidth = screenSize.x;
        final int reqHeight = screenSize.y;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Both dimensions must stay larger than the screen, so the decoded image is never
            // smaller than the screen in either direction.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private void initLayout() {
        RelativeLayout wrapper = new RelativeLayout(this);
        wrapper.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int bgColor;
        try {
            // A null or unparsable color string falls back to a mostly opaque black.
            bgColor = Color.parseColor(nativeInterstitial.getBgColor());
        } catch (Exception e) {
            bgColor = 0xdd000000;
        }
        wrapper.setBackgroundColor(bgColor);

        // This 40dp bar height is reused for the button row, the wrapper height and the scroll
        // view's bottom margin, so the three stay in step.
        final int bottomBarHeight = DipUtils.convertDipToPixel(40);
        // The content block is as tall as the scaled image plus the bar, capped at the screen
        // height, and is centered vertically.
        int wrapperHeight = calculateWrapperHeight(imageBitmap.getWidth(), imageBitmap.getHeight(), bottomBarHeight);

        RelativeLayout contentWrapper = new RelativeLayout(this);
        RelativeLayout.LayoutParams wrapperParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, wrapperHeight);
        wrapperParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentWrapper.setLayoutParams(wrapperParam);

        LinearLayout buttonWrapper = new LinearLayout(this);
        RelativeLayout.LayoutParams buttonWrapperParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, bottomBarHeight);
        buttonWrapperParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonWrapper.setLayoutParams(buttonWrapperParams);

        // Each button gets weight 1 at full width, so two buttons split the bar equally, and a
        // lone close button fills it.
        if (nativeInterstitial.isUseDontShowButton()) {
            Button btnDontShow = new Button(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            btnDontShow.setLayoutParams(params);

            StateListDrawable dontShowButtonBackground = new StateListDrawable();
            // StateListDrawable uses the first matching state, so the pressed color must come
            // before the empty default state.
            dontShowButtonBackground.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xff555555));
            dontShowButtonBackground.addState(new int[]{}, new ColorDrawable(0xff626262));
            // setBackground exists only from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnDontShow.setBackground(dontShowButtonBackground);
            } else {
                btnDontShow.setBackgroundDrawable(dontShowButtonBackground);
            }
            btnDontShow.setTextColor(0xffd8d8d8);
            btnDontShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btnDontShow.setText(nativeInterstitial.getDontShowButtonLabel());
            btnDontShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dontShow();
                }
            });
            buttonWrapper.addView(btnDontShow);
        }

        Button btnClose = new Button(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        btnClose.setLayoutParams(params);

        StateListDrawable closeButtonBackground = new StateListDrawable();
        closeButtonBackground.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xff434343));
        closeButtonBackground.addState(new int[]{}, new ColorDrawable(0xff525252));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnClose.setBackground(closeButtonBackground);
        } else {
            btnClose.setBackgroundDrawable(closeButtonBackground);
        }
        btnClose.setTextColor(0xffd8d8d8);
        btnClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btnClose.setText(nativeInterstitial.getCloseButtonLabel());
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        buttonWrapper.addView(btnClose);

        ScrollView scrollView = new ScrollView(this);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The margin keeps the scrolling image clear of the button bar aligned to the bottom of
        // the same parent.
        scrollViewParams.bottomMargin = bottomBarHeight;
        scrollView.setLayoutParams(scrollViewParams);
        scrollView.setFadingEdgeLength(0);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

        LinearLayout imageWrapper = new LinearLayout(this);
        imageWrapper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(this);
        image.setImageBitmap(imageBitmap);
        // FIT_XY stretches the bitmap to the explicit width and height set below, which already
        // keep its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setAdjustViewBounds(true);

        // Width is the screen width, and height is the bitmap height scaled by the same factor.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(calculateImageFinalWidth(), calculateImageFinalHeight(imageBitmap.getWidth(), imageBitmap.getHeight()));
        image.setLayoutParams(lp);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickContent();
            }
        });
        imageWrapper.addView(image);
        scrollView.addView(imageWrapper);

        // The impression is tracked only once the image has loaded and the layout is built, never
        // on a failed load.
        trackCampaign(nativeInterstitial.getVimpAsk());

        contentWrapper.addView(buttonWrapper);
        contentWrapper.addView(scrollView);
        wrapper.addView(contentWrapper);

        setContentView(wrapper);
    }

    private void trackCampaign(String ask) {
        ElbeLor.getInstance().getCore().trackCampaign(ask);
    }

    private int calculateImageFinalHeight(int imageBitmapWidth, int imageBitmapHeight) {
        Point screenSize = ScreenInfo.getScreenSize(VPNativeInterstitialActivity.this);
        // Scales the height by screen width over bitmap width. Example: a 540x960 bitmap on a
        // 1080-wide screen gives 960 * 1080 / 540 = 1920.
        return imageBitmapHeight * screenSize.x / imageBitmapWidth;
    }

    private int calculateImageFinalWidth() {
        Point screenSize = ScreenInfo.getScreenSize(VPNativeInterstitialActivity.this);
        return screenSize.x;
    }

    private int calculateWrapperHeight(int imageWidth, int imageHeight, int buttonHeight) {
        Point screenSize = ScreenInfo.getScreenSize(VPNativeInterstitialActivity.this);

        int imageFinalHeight = calculateImageFinalHeight(imageWidth, imageHeight);

        // Example: an image scaled to 1920px plus a 120px bar gives 2040, so on a 1920px-tall
        // screen the wrapper is capped at 1920.
        return Math.min(imageFinalHeight + buttonHeight, screenSize.y);
    }

    private void clickContent() {
        trackCampaign(nativeInterstitial.getClickAsk());
        // The click is tracked before either branch runs. In the video branch the first
        // destination URL is the video itself, and the landing URL is passed on separately.
        if (nativeInterstitial.isOpenVideoOnClick()) {
            VideoInterstitialInfo info = new VideoInterstitialInfo();
            info.contextFromRef = new WeakReference<Context>(VPNativeInterstitialActivity.this);
            info.placement = ad.getPlacement();
            info.closeOnComplete = nativeInterstitial.isCloseOnVideoComplete();
            info.closeOnAbort = nativeInterstitial.isCloseOnVideoAbort();
            info.closeOnCancel = nativeInterstitial.isCloseOnVideoCancel();
            info.videoUrl = nativeInterstitial.getDestinationUrl1();
            info.videoWatchAsk = nativeInterstitial.getCviewAsk();
            info.landingUrl = nativeInterstitial.getLandingUrl();
            info.rotationLocked = nativeInterstitial.getRotatable();
            info.rotatedAngle = nativeInterstitial.getRotatedAngle();
            info.blockBackKey = nativeInterstitial.isBlockBackKey();
            info.skipAfter = nativeInterstitial.getSkipAfter();
            info.startMuted = nativeInterstitial.isStartMuted();
            info.rewardName = nativeInterstitial.getRewardName();
            info.rewardAmount = nativeInterstitial.getRewardAmount();
            // The content sequence goes along with the info so the video activity can tie playback
            // to this content.
            VPVideoActivity.validateAndInvoke(VPNativeInterstitialActivity.this, info, nativeInterstitial.getContentSeq());
        } else {
            UrlUtils.openUrls(VPNativeInterstitialActivity.this, nativeInterstitial.getDestinationUrl1(), nativeInterstitial.getDestinationUrl2());
        }
    }

    private void close() {
        finish();
    }

    private void dontShow() {
        // The block is keyed by the CONTENT target and this content's sequence, and lasts until
        // the date from getBlockUntilDate.
        PreferenceHelper.saveBlockSetting(MraidView.MraidViewListener.Target.CONTENT.toString(),
                nativeInterstitial.getContentSeq(), true, this.getBlockUntilDate());
        finish();
    }

    /**
     * Activity's default back-key handling also ends here, so the closed callback fires for close,
     * don't-show, back and failed loads alike. Without an ad, as no opened callback fired, none
     * fires.
     */
    @Override
    public void finish() {
        if (ad != null) {
            AdManager.getInstance().executeCallbackClosedInterstitial(ad.getPlacement(), "vp");
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    private String getBlockUntilDate() {
        // DAY and any other duration block for one day from now; only FOREVER uses the forever
        // timestamp.
        if (nativeInterstitial.getDontShowDuration() == NativeInterstitial.DontShowDuration.DAY) {
            return DateTimeUtils.getUTCTimestampWithOffsetFromNow(1);
        } else if (nativeInterstitial.getDontShowDuration() == NativeInterstitial.DontShowDuration.FOREVER) {
            return DateTimeUtils.foreverUTCTimestamp();
        } else {
            return DateTimeUtils.getUTCTimestampWithOffsetFromNow(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (imageBitmap != null) {
                // The bitmap is freed right away rather than left to the garbage collector, and
                // the field is cleared so it is not recycled twice.
                imageBitmap.recycle();
                imageBitmap = null;
            }
        } catch (Exception e) {
        }
    }

    private void readParams() {
        Intent i = getIntent();
        // The class loader is set before the bundle is read so the Ad parcelable can be
        // unmarshalled.
        i.setExtrasClassLoader(Ad.class.getClassLoader());
        i.setExtrasClassLoader(NativeInterstitial.class.getClassLoader());
        Bundle bundle = i.getBundleExtra("bundle");
        ad = bundle.getParcelable(PARAM_AD);
        if (ad != null) {
            // The interstitial data is taken from the ad only when an ad was present.
            nativeInterstitial = ad.getNativeInterstitial();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The SDK core is told of each start and stop of this activity.
        ElbeLor.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ElbeLor.getInstance().onStop(this);
    }
}
