/*
 * Shows a native interstitial: a single image above a bar with a close button and an optional
 * don't-show button, built in code from the Ad passed in the launching intent. onCreate reads the
 * Ad and its NativeInterstitial, then starts a BitmapLoadTask that is handed an InitLayoutTask,
 * and initLayout assembles the views from the loaded imageBitmap. A tap on the image goes to
 * clickContent, which starts VPVideoActivity or opens a URL, while the buttons call close or
 * dontShow. Both buttons end in the overridden finish, which reports the close to the ElbeLor
 * listener.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.DontShowDuration;
import com.elbelor.sdk.ad.NativeInterstitial;
import com.elbelor.sdk.system.ScreenInfo;
import com.elbelor.sdk.system.ScreenInfo.Size;
import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.util.DateUtils;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.UrlOpener;

public class VPNativeInterstitialActivity extends Activity {

    /**
     * Key inside the "bundle" extra under which readParams expects the Ad parcelable.
     */
    public final static String PARAM_AD = "param_ad";
    public final static String RETURN_PARAM_RESULT = "return_param_result";

    Ad ad;
    NativeInterstitial nativeInterstitial;

    /**
     * The layout is sized from this bitmap, so it must be set before initLayout runs; onDestroy
     * recycles it.
     */
    Bitmap imageBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Params are read first because both the layout and the click handlers use ad and
        // nativeInterstitial.
        readParams();

        loadImageAndInitLayout();
    }

    private void loadImageAndInitLayout() {
        // The InitLayoutTask is passed as the success runnable of the bitmap load.
        loadImage(new InitLayoutTask(this));
    }

    private void loadImage(Runnable successRunnable) {
        new BitmapLoadTask(this, successRunnable).execute();
    }

    /**
     * Returns a power of two for decoding. For a 1000x2000 image and a 400x500 target: halves are
     * 500 and 1000; with a factor of 1, both 1000>500 and 500>400 hold, so the factor becomes 2;
     * then 1000/2=500 is not above 500, so 2 is returned.
     */
    final int calculateInSampleSize(BitmapFactory.Options options, Size targetSize) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that fits the target in both dimensions keeps a factor of 1.
        if (height > targetSize.getHeight() || width > targetSize.getWidth()) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ( (halfHeight / inSampleSize) > targetSize.getHeight()
                    && (halfWidth / inSampleSize) > targetSize.getWidth() ) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    final void initLayout() {
        RelativeLayout contentLayout = new RelativeLayout(this);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Semi-transparent black is kept when the configured color is null or cannot be parsed.
        int bgColor = 0xdd000000;
        try {
            bgColor = Color.parseColor(nativeInterstitial.getBgColor());
        } catch (Exception e) {}
        contentLayout.setBackgroundColor(bgColor);

        int buttonBarHeight = DipUtils.dipToPx(40);
        // For example, a 600x900 bitmap on a 1080-wide display scales to 1620 high; with a 120 px
        // bar the wrapper is 1740, capped at the display height.
        int contentHeight = calculateWrapperHeight(imageBitmap.getWidth(), imageBitmap.getHeight(), buttonBarHeight);
        RelativeLayout bottomWrapper = new RelativeLayout(this);
        RelativeLayout.LayoutParams bottomWrapperParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
        // The wrapper is centered, so a short image leaves equal backdrop above and below.
        bottomWrapperParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bottomWrapper.setLayoutParams(bottomWrapperParams);

        LinearLayout dontShowCloseLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams closeAreaParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, buttonBarHeight);
        closeAreaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dontShowCloseLayout.setLayoutParams(closeAreaParams);

        // Both buttons have weight 1, so with the don't-show button present each takes half of the
        // bar; without it the close button fills the bar.
        if (nativeInterstitial.isUseDontShowButton()) {
            Button dontShowButton = new Button(this);
            LinearLayout.LayoutParams dontShowParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dontShowParams.weight = 1;
            dontShowButton.setLayoutParams(dontShowParams);
            StateListDrawable background_dontshow = new StateListDrawable();
            // The pressed state is added first because a StateListDrawable uses the first matching
            // entry, and the empty state set matches every state.
            background_dontshow.addState(new int[]{android.R.attr.state_pressed},     new ColorDrawable(0xff555555));
            background_dontshow.addState(new int[]{},                                 new ColorDrawable(0xff626262));
            dontShowButton.setBackgroundDrawable(background_dontshow);
            dontShowButton.setTextColor(0xffd8d8d8);
            dontShowButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            dontShowButton.setText(nativeInterstitial.getDontShowButtonLabel());
            dontShowButton.setOnClickListener(new DontShowClickListener(this));
            dontShowCloseLayout.addView(dontShowButton);
        }

        Button closeButton = new Button(this);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        closeParams.weight = 1;
        closeButton.setLayoutParams(closeParams);
        StateListDrawable background_close = new StateListDrawable();
        background_close.addState(new int[]{ android.R.attr.state_pressed },       new ColorDrawable(0xff434343));
        background_close.addState(new int[]{},                                    new ColorDrawable(0xff525252));
        closeButton.setBackgroundDrawable(background_close);
        closeButton.setTextColor(0xffd8d8d8);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        closeButton.setText(nativeInterstitial.getCloseButtonLabel());
        closeButton.setOnClickListener(new CloseClickListener(this));
        dontShowCloseLayout.addView(closeButton);

        ScrollView imageWrapper = new ScrollView(this);
        RelativeLayout.LayoutParams imageWrapperParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The bottom margin keeps the scrolling image clear of the button bar, which is aligned to
        // the wrapper's bottom.
        imageWrapperParams.bottomMargin = buttonBarHeight;
        imageWrapper.setLayoutParams(imageWrapperParams);
        imageWrapper.setFadingEdgeLength(0);
        imageWrapper.setScrollbarFadingEnabled(false);
        imageWrapper.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

        LinearLayout imageLayout = new LinearLayout(this);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageLayout.setLayoutParams(imageParams);

        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(imageBitmap);
        // FIT_XY stretches the bitmap to the explicit size below: display width by proportionally
        // scaled height.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                calculateImageFinalWidth(),
                calculateImageFinalHeight(imageBitmap.getWidth(), imageBitmap.getHeight())));
        imageView.setOnClickListener(new ContentClickListener(this));

        imageLayout.addView(imageView);
        imageWrapper.addView(imageLayout);

        // The view-tracking action from getVimpAsk is sent once, when the layout is assembled.
        trackCampaign(nativeInterstitial.getVimpAsk());

        bottomWrapper.addView(dontShowCloseLayout);
        bottomWrapper.addView(imageWrapper);

        contentLayout.addView(bottomWrapper);

        setContentView(contentLayout);
    }

    private void trackCampaign(String eventAction) {
        ElbeLor.getInstance().getCore().trackCampaign(eventAction);
    }

    private int calculateImageFinalHeight(int imageWidth, int imageHeight) {
        int displayAreaWidth = ScreenInfo.getDisplaySize(this).getWidth();
        // Scales height to the display width, e.g. 900 * 1080 / 600 = 1620; imageWidth must be
        // non-zero.
        return imageHeight * displayAreaWidth / imageWidth;
    }

    private int calculateImageFinalWidth() {
        return ScreenInfo.getDisplaySize(this).getWidth();
    }

    private int calculateWrapperHeight(int imageWidth, int imageHeight, int buttonBarHeight) {
        Size displaySize = ScreenInfo.getDisplaySize(this);
        int contentHeight = calculateImageFinalHeight(imageWidth, imageHeight) + buttonBarHeight;
        // A taller image is capped at the display height, and the ScrollView then lets the user
        // scroll through it.
        return Math.min(contentHeight, displaySize.getHeight());
    }

    final void clickContent() {
        // The click action is tracked before either branch runs.
        trackCampaign(nativeInterstitial.getClickAsk());

        if (nativeInterstitial.isOpenVideoOnClick()) {
            // Passes null for the first and last arguments; the video URL is the first destination
            // URL.
            VPVideoActivity.validateAndInvoke(null, this, ad.getPlacement(), nativeInterstitial.getDestinationUrl1(),
                    nativeInterstitial.getCviewAsk(), nativeInterstitial.getContentSeq(),
                    nativeInterstitial.getRotatedAngle(), null);
        } else {
            // The second destination URL is given as the fallback for the first.
            UrlOpener.openUrlWithFallback(this, nativeInterstitial.getDestinationUrl1(), nativeInterstitial.getDestinationUrl2());
        }
    }

    final void close() {
        finish();
    }

    final void dontShow() {
        // The block is stored under the CONTENT target name and the content sequence, lasting
        // until the date from getBlockUntilDate.
        SdkPreferences.saveBlockSetting(MraidView.MraidViewListener.Target.CONTENT.toString(), nativeInterstitial.getContentSeq(), true, getBlockUntilDate());
        finish();
    }

    @Override
    public void finish() {
        // Every finish call, from close, dontShow or the default back handling, reaches this
        // point; the core's closed state and the callback are updated only when a listener is
        // registered.
        ElbeLor.ElbeLorListener listener = ElbeLor.getInstance().getListener();
        if (listener != null) {
            ElbeLorCore.setInterstitialClosed(ad.getPlacement());
            listener.onClosedInterstitial(ElbeLor.getInstance(), ad.getPlacement());
        }
        super.finish();
    }

    private String getBlockUntilDate() {
        // DAY and any value other than FOREVER both block for one day; FOREVER uses the far-future
        // date.
        if (nativeInterstitial.getDontShowDuration() == DontShowDuration.DAY) {
            return DateUtils.formatDaysFromNowUtc(1);
        } else if (nativeInterstitial.getDontShowDuration() == DontShowDuration.FOREVER) {
            return DateUtils.getFarFuture();
        } else {
            return DateUtils.formatDaysFromNowUtc(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy; any exception from recycling is ignored.
        try {
            if (imageBitmap != null) {
                imageBitmap.recycle();
                imageBitmap = null;
            }
        } catch (Exception e) {}
    }

    private void readParams() {
        Intent intent = getIntent();

        // The second call replaces the loader set by the first.
        intent.setExtrasClassLoader(Ad.class.getClassLoader());
        intent.setExtrasClassLoader(NativeInterstitial.class.getClassLoader());

        // The intent must carry a "bundle" extra holding an Ad under PARAM_AD, or the following
        // lines fail with a NullPointerException.
        Bundle bundle = intent.getBundleExtra("bundle");
        ad = bundle.getParcelable(PARAM_AD);
        nativeInterstitial = ad.getInterstitial();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Start and stop are forwarded to ElbeLor with this activity.
        ElbeLor.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        ElbeLor.getInstance().onStop(this);
    }

}
