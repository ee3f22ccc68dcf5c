/*
 * A Volley network image view that clips every bitmap it receives to a rounded rectangle and fades
 * it in from transparent. The optional setSize() and setRound() calls configure the view before a
 * bitmap arrives. setImageBitmap() then scales the bitmap if needed, rounds it through
 * roundBitmap(), and installs a 250 ms TransitionDrawable.
 */
package com.elbelor.sdk.offerwall.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView.ScaleType;

import com.android.volley.toolbox.NetworkImageView;

public class RoundedImageView extends NetworkImageView {

    private static final int FADE_DURATION = 250;

    private Context context;

    /**
     * The target size for FIT_XY scaling; it stays 0 until setSize() is called.
     */
    private int width = 0;
    private int height = 0;
    /**
     * The corner radius in dp; 0 means the bitmap width is used as the radius instead.
     */
    private int cornerRadius = 0;

    public RoundedImageView(Context context) {
        super(context);
        this.context = context;
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRound(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Bitmap roundedBitmap = bitmap;
        if (bitmap != null) {
            // Under FIT_XY, the bitmap is scaled to the size given by setSize().
            // Bitmap.createScaledBitmap rejects a zero width or height, so FIT_XY needs setSize()
            // with positive values first. A null bitmap skips scaling and rounding entirely.
            if (getScaleType().equals(ScaleType.FIT_XY)) roundedBitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, true);
            // With no radius set, the bitmap width is used as the radius. That is far more than
            // half of any side, so the result is the most rounded shape the rectangle allows.
            if (cornerRadius > 0) roundedBitmap = roundBitmap(roundedBitmap, cornerRadius);
            else roundedBitmap = roundBitmap(roundedBitmap, roundedBitmap.getWidth());
        }

        // Cross-fades from a transparent layer to the rounded bitmap over FADE_DURATION
        // milliseconds, so newly loaded images appear gradually.
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(0x00000000), new BitmapDrawable(getResources(), roundedBitmap)});
        setImageDrawable(td);
        td.startTransition(FADE_DURATION);
    }

    private Bitmap roundBitmap(Bitmap bitmap, int cornerRadius) {
        // Draws an opaque rounded rectangle onto a transparent ARGB_8888 canvas. It then draws the
        // source bitmap with SRC_IN, which keeps source pixels only where the rectangle left
        // alpha, so the corners come out transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        // The radius is converted from dp with rounding; for example, 5 dp at density 2.0 gives
        // (int)(10 + 0.5) = 10 px.
        final float roundPx = ViewHelper.dpToPxInt(context, cornerRadius);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this gray matters; SRC_IN replaces its color with the bitmap's pixels.
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
