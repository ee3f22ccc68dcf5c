/*
 * Text view whose drawing is rotated about its own center by an angle set from code.
 */
package com.elbelor.sdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotatedTextView extends TextView {
    private float rotationAngle;

    public RotatedTextView(Context context) {
        super(context);
    }

    public RotatedTextView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatedTextView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * save and restore keep the rotation out of any later drawing on the canvas; the center uses
     * integer halves, so a width of 101 pivots at 50.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotationAngle, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * Takes effect on the next draw, since this setter does not invalidate the view.
     */
    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }
}
