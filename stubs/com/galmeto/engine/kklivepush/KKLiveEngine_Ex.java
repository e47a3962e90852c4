// Stand-in for the live-push engine with the beauty renderer (KKLiveEngine_Ex) that can't be had
// here: a KKLiveEngine stand-in that draws into the given GL view, which here it doesn't.
package com.galmeto.engine.kklivepush;

import android.content.Context;

import com.galmeto.engine.render.KkGLSurfaceView;

public class KKLiveEngine_Ex extends KKLiveEngine {

    /** The engine that publishes: the engine's own CDN pusher, or the RTC one. */
    public enum Engine_Type {
        kkengine, agoraengine
    }

    public KKLiveEngine_Ex(KkGLSurfaceView view, Context context, int engineType, int beautyFlag, boolean beauty) {
        super(context);
    }
}
