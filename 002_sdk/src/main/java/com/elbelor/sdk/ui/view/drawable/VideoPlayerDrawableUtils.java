/*
 * Builds the drawables for the video player's control buttons. Most icons are loaded by name
 * through EmbededBitmapDrawableUtil and then centred on a dark translucent circle with a white
 * outline by getLayeredDrawableWithDrawable. Sizes are given in dip and converted to pixels: 36
 * dip for play, pause, replay, launch and get-app, and 28 dip for mute, expand and collapse. For
 * buttons that take a controlDisplaying flag, a false value makes the circle and outline fully
 * transparent, so only the icon shows. The close button is drawn entirely from shapes rather than
 * a bitmap.
 */
package com.elbelor.sdk.ui.view.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;

import com.elbelor.sdk.util.DipUtils;

public final class VideoPlayerDrawableUtils {

    /**
     * Returns the bare icon without the circular backing; the "Big" variants below add that
     * backing.
     */
    public static Drawable getLaunchButtonDrawable(Context context) {
        return EmbededBitmapDrawableUtil.getEmbededDrawable(context, "sdk_video_launch");
    }

    public static Drawable getGetAppButtonDrawable(Context context) {
        return EmbededBitmapDrawableUtil.getEmbededDrawable(context, "sdk_video_getapp");
    }

    public static Drawable getLaunchBigButtonDrawable(Context context) {
        final int dip36 = DipUtils.convertDipToPixel(36);

        Drawable drawable = getLaunchButtonDrawable(context);
        return getLayeredDrawableWithDrawable(drawable, dip36, true, false);
    }

    public static Drawable getGetAppBigButtonDrawable(Context context) {
        final int dip36 = DipUtils.convertDipToPixel(36);

        Drawable drawable = getGetAppButtonDrawable(context);
        return getLayeredDrawableWithDrawable(drawable, dip36, true, false);
    }

    public static Drawable getReplayButtonDrawable(Context context) {
        final int dip36 = DipUtils.convertDipToPixel(36);
        Drawable drawable = EmbededBitmapDrawableUtil.getEmbededDrawable(context, "sdk_video_replay_small");

        return getLayeredDrawableWithDrawable(drawable, dip36, true, false);
    }

    public static Drawable getPlayButtonDrawable(Context context) {
        final int dip36 = DipUtils.convertDipToPixel(36);
        Drawable drawable = EmbededBitmapDrawableUtil.getEmbededDrawable(context, "sdk_video_play_small");

        return getLayeredDrawableWithDrawable(drawable, dip36, true, false);
    }

    public static Drawable getPauseButtonDrawable(Context context) {
        final int dip36 = DipUtils.convertDipToPixel(36);
        Drawable drawable = EmbededBitmapDrawableUtil.getEmbededDrawable(context, "sdk_video_pause_small");

        return getLayeredDrawableWithDrawable(drawable, dip36, true, false);
    }

    public static Drawable getMuteOffButtonDrawable(Context context, boolean controlDisplaying) {
        final int dip28 = DipUtils.convertDipToPixel(28);
        Drawable drawable = EmbededBitmapDrawableUtil.getEmbededDrawable(context, "sdk_video_volume_on");
        // transparent is the inverse of controlDisplaying, so while the controls are hidden only
        // the speaker icon stays visible.
        return getLayeredDrawableWithDrawable(drawable, dip28, false, !controlDisplaying);
    }

    public static Drawable getMuteOnButtonDrawable(Context context, boolean controlDisplaying) {
        final int dip28 = DipUtils.convertDipToPixel(28);
        Drawable drawable = EmbededBitmapDrawableUtil.getEmbededDrawable(context, "sdk_video_volume_off");
        return getLayeredDrawableWithDrawable(drawable, dip28, false, !controlDisplaying);
    }

    /**
     * width and height are in pixels and set the circle, outline and path coordinate space.
     */
    public static Drawable getCloseButtonDrawable(int width, int height, boolean controlDisplaying) {
        final int dip1 = DipUtils.convertDipToPixel(1);
        final int dip2 = DipUtils.convertDipToPixel(2);

        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.setIntrinsicHeight(height);
        circle.setIntrinsicWidth(width);
        circle.setBounds(new Rect(0, 0, width, height));
        circle.getPaint().setStyle(Style.FILL);
        // 0x40000000 is black at alpha 0x40 (about 25%); 0x00000000 is fully transparent.
        circle.getPaint().setColor(controlDisplaying ? 0x40000000 : 0x00000000);

        ShapeDrawable outline = new ShapeDrawable(new OvalShape());
        outline.setIntrinsicHeight(height);
        outline.setIntrinsicWidth(width);
        outline.setBounds(new Rect(0, 0, width, height));
        outline.getPaint().setStrokeWidth(dip1);
        outline.getPaint().setStyle(Style.STROKE);
        // Only the circle and outline turn transparent when the controls are hidden; the two white
        // strokes of the X are always drawn.
        outline.getPaint().setColor(controlDisplaying ? 0xFFFFFFFF : 0x00000000);

        // The X is inset 8 dip from each corner; for a 72-px button at density 2, the first line
        // runs from (16,16) to (56,56).
        final int dip8 = DipUtils.convertDipToPixel(8);
        Path path1 = new Path();
        path1.moveTo(dip8, dip8);
        path1.lineTo(width - dip8, height - dip8);
        // The PathShape's standard size equals width and height, so path coordinates map
        // one-to-one onto the drawable when its bounds match that size.
        ShapeDrawable line1 = new ShapeDrawable(new PathShape(path1, width, height));
        line1.getPaint().setStrokeWidth(dip2);
        line1.getPaint().setStyle(Style.STROKE);
        line1.getPaint().setColor(Color.WHITE);

        Path path2 = new Path();
        path2.moveTo(width - dip8, dip8);
        path2.lineTo(dip8, height - dip8);
        ShapeDrawable line2 = new ShapeDrawable(new PathShape(path2, width, height));
        line2.getPaint().setStrokeWidth(dip2);
        line2.getPaint().setStyle(Style.STROKE);
        line2.getPaint().setColor(Color.WHITE);

        // LayerDrawable draws in array order, so the fill is at the back and the X strokes are on
        // top.
        Drawable layers[] = new Drawable[] {
                circle,
                outline,
                line1,
                line2
        };
        return new LayerDrawable(layers);
    }

    public static Drawable getExpandButtonDrawable(Context context, boolean controlDisplaying) {
        final int dip28 = DipUtils.convertDipToPixel(28);
        Drawable drawable = EmbededBitmapDrawableUtil.getEmbededDrawable(context, "sdk_video_fullscreen");
        return getLayeredDrawableWithDrawable(drawable, dip28, false, !controlDisplaying);
    }

    public static Drawable getCollapseButtonDrawable(Context context, boolean controlDisplaying) {
        final int dip28 = DipUtils.convertDipToPixel(28);
        Drawable drawable = EmbededBitmapDrawableUtil.getEmbededDrawable(context, "sdk_video_fullscreen_exit");
        return getLayeredDrawableWithDrawable(drawable, dip28, false, !controlDisplaying);
    }

    public static Drawable getButtonBackgroundDrawable(Context context) {
        // The ".9" suffix sends this name through the nine-patch decoding path in
        // EmbededBitmapDrawableUtil.
        return EmbededBitmapDrawableUtil.getEmbededDrawable(context, "sdk_video_button.9");
    }

    /**
     * size is the square side in pixels; withClickBackground picks a 2-dip outline instead of 1
     * dip; transparent hides both the circle and the outline.
     */
    private static Drawable getLayeredDrawableWithDrawable(Drawable drawable, int size, boolean withClickBackground, boolean transparent) {
        ShapeDrawable backgroundCircle = new ShapeDrawable(new OvalShape());
        {
            backgroundCircle.setIntrinsicHeight(size);
            backgroundCircle.setIntrinsicWidth(size);
            backgroundCircle.setBounds(new Rect(0, 0, size, size));
            backgroundCircle.getPaint().setStyle(Style.FILL);
            backgroundCircle.getPaint().setColor(transparent ? 0x00000000 : 0x40000000);
        }

        ShapeDrawable outline = new ShapeDrawable(new OvalShape());
        {
            outline.setIntrinsicHeight(size);
            outline.setIntrinsicWidth(size);
            outline.setBounds(new Rect(0, 0, size, size));
            outline.getPaint().setStyle(Style.STROKE);
            outline.getPaint().setStrokeWidth(DipUtils.convertDipToPixel(withClickBackground ? 2 : 1));
            outline.getPaint().setColor(transparent ? 0x00000000 : 0xFFFFFFFF);
        }

        // Centering offsets; with size 72 and a 48-px icon, left and top are both 12, and they
        // turn negative if the icon is larger than the circle.
        final int left = (size - drawable.getIntrinsicWidth()) / 2;
        final int top = (size - drawable.getIntrinsicHeight()) / 2;
        drawable.setBounds(left, top, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        Drawable layers[] = new Drawable[] {
                backgroundCircle,
                outline,
                drawable
        };
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Insetting layer 2 (the icon) by left and top on every side leaves it a centred box; for
        // example 72 − 12 − 12 = 48, so a 48-px icon keeps its own size inside the 72-px circle.
        layerDrawable.setLayerInset(2, left, top, left, top);

        return layerDrawable;
    }

}
