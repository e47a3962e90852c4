/*
 * Computes, for each frame of a view animation, a matrix that turns the view about its X or Y axis
 * by an angle between two given ones and moves it along Z by a share of depthZ. initialize makes
 * the Camera that applyTransformation uses, so the animation must be initialized, as Animation
 * does before it runs, before any frame is drawn. Each frame saves the camera, translates and
 * rotates it, copies the result into the Transformation's matrix and restores it, so one frame's
 * turn never adds to the next.
 */
package com.galmeto.meshow.room.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view in 3D about its X or Y axis through the centre (centerX, centerY), from one angle
 * to another, moved away by depthZ (towards the end when reverse, else towards the start).
 */
public class Rotate3dAnimation extends Animation {
    public static final int ROTATE_X = 0;
    public static final int ROTATE_Y = 1;

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final int axis;
    private final boolean reverse;
    private Camera camera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
                             int axis, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.axis = axis;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle moves linearly between the two: from 0 to 90 at interpolatedTime 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        // With reverse the Z offset grows from 0 to depthZ, otherwise it shrinks from depthZ to 0;
        // depthZ 300 at time 0.25 gives 75 reversed and 225 otherwise.
        camera.translate(0, 0, depthZ * (reverse ? interpolatedTime : 1 - interpolatedTime));
        // Any axis value other than ROTATE_X turns about Y.
        if (axis == ROTATE_X) {
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the centre to the origin before the camera matrix and back after it makes the
        // turn happen about (centerX, centerY) instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
