/*
 * Animates a view turning a quarter turn about its vertical center axis while sliding sideways and
 * receding in depth, for flip transitions. The forward run goes from flat to edge-on and moves
 * right; the reverse run comes in edge-on from the left and ends flat.
 */
package com.elbelor.sdk.ui.view.flip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private Camera camera;

    private float fromDegrees;
    private float toDegrees;
    private float fromZ;
    private float toZ;
    private float fromX;
    private float toX;
    private boolean reverse;
    private int pivotX = 0;
    private int pivotY = 0;

    /**
     * 화면에 회전 애니매이션을 적용한다.
     * @param reverse 정회전(false)일지 역회전(true)일지
     */
    public FlipAnimation(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * The sizes come from the animated view, so the travel scales with it: for a width of 300, the
     * forward run moves 600 pixels right and 100 back in depth.
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.pivotX = width / 2;
        this.pivotY = height / 2;
        camera = new Camera();
        if (reverse) {
            fromDegrees = -90;
            toDegrees = 0;
            fromX = -width * 2.0F;
            toX = 0;
            fromZ = width / 3.0F;
            toZ = 0;
        } else {
            fromDegrees = 0;
            toDegrees = 90;
            fromX = 0;
            toX = width * 2.0F;
            fromZ = 0;
            toZ = width / 3.0F;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {        
        final float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        final float z = fromZ + (toZ - fromZ) * interpolatedTime;
        final float x = fromX + (toX - fromX) * interpolatedTime;

        final Matrix matrix = t.getMatrix();
        camera.save();
        camera.translate(x, 0, z);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Shifts the origin to the view's center before the camera matrix and back after it, so
        // the turn pivots about the center rather than the top-left corner.
        matrix.preTranslate(-this.pivotX, -this.pivotY);
        matrix.postTranslate(this.pivotX, this.pivotY);
    }
}
