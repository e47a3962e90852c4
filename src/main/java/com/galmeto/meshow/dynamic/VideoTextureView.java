/*
 * Sets a TextureView transform so a video of a given size and rotation is shown at its own aspect
 * ratio, centred. cropToFill scales it until it covers the whole view and cuts off the overflow.
 * fitInside scales it until it fits inside the view and leaves bars. Call them only after layout,
 * because the scales divide by the view's width and height.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

public class VideoTextureView extends TextureView {

    public VideoTextureView(Context context) {
        super(context);
    }

    public void cropToFill(int videoWidth, int videoHeight, int rotation) {
        // Normalises negative angles, for example -90 becomes 270. For 90 and 270 the view's sides
        // are swapped, so the scale is measured against the rotated area.
        rotation = (rotation + 360) % 360;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (rotation == 90 || rotation == 270) {
            viewWidth = getHeight();
            viewHeight = getWidth();
        }
        float mvw = (float) viewWidth / (float) videoWidth;
        float mvh = (float) viewHeight / (float) videoHeight;
        Matrix matrix = new Matrix();

        float lScale = Math.max(mvw, mvh);

        // TextureView stretches the frame to the view size. Pre-scaling by video/view size brings
        // it back to its own size, and the integer-divided offsets centre it.
        float px = (getWidth() - videoWidth) / 2;
        float py = (getHeight() - videoHeight) / 2;

        float sx = (float) videoWidth / getWidth();
        float sy = (float) videoHeight / getHeight();

        matrix.preTranslate(px, py);
        matrix.preScale(sx, sy);
        // Video 1280x720 in view 1080x1920: mvw is 0.84 and mvh is 2.67, so scaling by 2.67 about
        // the centre gives 3413x1920, and the sides are cut off.
        matrix.postScale(lScale, lScale, getWidth() / 2, getHeight() / 2);
        if (rotation > 0)
            matrix.postRotate(rotation, getWidth() / 2, getHeight() / 2);

        setTransform(matrix);
        postInvalidate();
    }

    public void fitInside(int videoWidth, int videoHeight, int rotation) {
        rotation = (rotation + 360) % 360;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (rotation == 90 || rotation == 270) {
            viewWidth = getHeight();
            viewHeight = getWidth();
        }
        float mvw = (float) viewWidth / (float) videoWidth;
        float mvh = (float) viewHeight / (float) videoHeight;
        Matrix matrix = new Matrix();

        float px = (getWidth() - videoWidth) / 2;
        float py = (getHeight() - videoHeight) / 2;

        float sx = (float) videoWidth / getWidth();
        float sy = (float) videoHeight / getHeight();

        matrix.preTranslate(px, py);
        matrix.preScale(sx, sy);
        // Uses the smaller ratio. In the same 1080x1920 view with a 1280x720 video, 0.84 gives
        // 1080x608, with bars above and below.
        if(mvw >= mvh) {
            matrix.postScale(mvh, mvh, getWidth()/2, getHeight()/2);
        } else {
            matrix.postScale(mvw, mvw, getWidth()/2, getHeight()/2);
        }
        if(rotation > 0)
            matrix.postRotate(rotation, getWidth()/2, getHeight()/2);
        setTransform(matrix);
        postInvalidate();
    }
}
