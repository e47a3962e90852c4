// Stand-in for the live-push engine's GL preview view (KkGLSurfaceView) that can't be had here: a
// plain GLSurfaceView with no renderer, so nothing is drawn; queued events run on the main thread.
package com.galmeto.engine.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

public class KkGLSurfaceView extends GLSurfaceView {

    public KkGLSurfaceView(Context context) {
        super(context);
    }

    public KkGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void queueEvent(Runnable r) {
        // Runs on the main thread, not on GLSurfaceView's GL thread.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
