/*
 * Flips a view in or out around its vertical axis. initialize derives start and end values for
 * rotation, horizontal camera offset and depth from the view width, and applyTransformation
 * interpolates them linearly on every frame. A flip-in turns from -90° to 0° while sliding in from
 * the left and moving forward; a flip-out mirrors this toward +90° and the right. The camera
 * matrix is re-centred so that the rotation pivots on the view's centre.
 */
package com.elbelor.sdk.ui.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private Camera camera;

    private boolean in;

    private int halfWidth = 0;

    private int halfHeight = 0;

    private float fromYDegrees;

    private float toYDegrees;

    private float fromZ;

    private float toZ;

    private float fromX;

    private float toX;

    public FlipAnimation(boolean in) {
        this.in = in;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer halves locate the pivot; for a 301-px-wide view halfWidth is 150.
        halfWidth = width / 2;
        halfHeight = height / 2;
        camera = new Camera();
        if (in) {
            fromYDegrees = -90;
            toYDegrees = 0;
            // For a width of 300, the incoming flip starts 600 px left and 100 units deep, and it
            // ends at the origin, flat.
            fromX = -width * 2;
            toX = 0;
            fromZ = width / 3.0F;
            toZ = 0;
        } else {
            fromYDegrees = 0;
            toYDegrees = 90;
            fromX = 0;
            toX = width * 2;
            fromZ = 0;
            toZ = width / 3.0F;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation; at interpolatedTime 0.5 for an incoming 300-px view this gives
        // -45°, x -300 and z 50.
        float degrees = fromYDegrees + (toYDegrees - fromYDegrees) * interpolatedTime;
        float translationZ = fromZ + (toZ - fromZ) * interpolatedTime;
        float translationX = fromX + (toX - fromX) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore keep the camera's translate and rotate from piling up across frames.
        camera.save();
        camera.translate(translationX, 0, translationZ);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // The pre- and post-translation move the transform's origin to the view centre, so the
        // flip turns about the middle and not the top-left corner.
        matrix.preTranslate(-halfWidth, -halfHeight);
        matrix.postTranslate(halfWidth, halfHeight);
    }

}
