/*
 * A Volley NetworkImageView that scales each delivered bitmap if needed, masks it to rounded
 * corners and fades it in over 250 ms. setRound() and setSize() only store values. They take
 * effect on the next setImageBitmap call, so they must be set before the image loads.
 */
package com.elbelor.sdk.offerwall.innoclick.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;

public class RoundedImageView extends NetworkImageView {
	private static final int FADE_DURATION = 250;
	private Context context;
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * Corner radius in dp. At 0, the bitmap width is used as the radius instead.
	 */
	private int cornerRadius = 0;

	public RoundedImageView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public RoundedImageView (Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RoundedImageView (Context context) {
		super(context);
		this.context = context;
	}
	
	public void setSize(int imageWidth, int imageHeight) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}
	
	public void setRound(int radiusDp) {
		cornerRadius = radiusDp;
	}
	
	/**
	 * Rounds the corners of the bitmap and fades it in.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if(bitmap != null) {
			// set size
			if (getScaleType() == ImageView.ScaleType.FIT_XY) {
				// Scales to the stored size. With the default 0×0, createScaledBitmap throws, so
				// setSize must come before a FIT_XY image arrives.
				bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
			}
			// set rounded corner
			if (cornerRadius > 0) {
				bitmap = roundBitmap(bitmap, cornerRadius);
			}
			else {
				// A radius equal to the width is at least half of either side, so the corners
				// round as far as the rectangle allows, giving a circle for a square bitmap.
				bitmap = roundBitmap(bitmap, bitmap.getWidth());
			}
		}
			
		// A null bitmap also reaches here and fades from transparent to an empty BitmapDrawable,
		// which clears the view.
		TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
            new ColorDrawable(Color.TRANSPARENT),
            new BitmapDrawable(getResources(), bitmap)
		});
		setImageDrawable(drawable);
		drawable.startTransition(FADE_DURATION);
	}
	
	/**
	 * Paints an opaque rounded rectangle on a transparent canvas the size of the bitmap, then uses
	 * SRC_IN to keep bitmap pixels only inside that shape. For example, 5 dp at density 2.0 gives
	 * a radius of 10 px.
	 */
	private Bitmap roundBitmap(Bitmap bitmap, int radiusDp) {

		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPxFloat = UiUtils.dpToPxInt(context, radiusDp);
		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPxFloat, roundPxFloat, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}
}
