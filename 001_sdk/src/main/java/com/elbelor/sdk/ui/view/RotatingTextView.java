/*
 * TextView that draws its content rotated about the view's centre by the angle set with
 * setRotationAngle.
 */
package com.elbelor.sdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotatingTextView extends TextView {

	private float rotationAngle;

	
	public RotatingTextView(Context context) {
		super(context);
	}
	
	public RotatingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RotatingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Rotates in degrees about the centre; save and restore keep the rotation out of later
		// drawing on the same canvas.
		canvas.rotate(rotationAngle, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
		canvas.restore();
	}
	
	/**
	 * The angle is used at the next onDraw; this method does not request a redraw itself.
	 */
	public void setRotationAngle(float rotation) {
		rotationAngle = rotation;
	}
	
}
