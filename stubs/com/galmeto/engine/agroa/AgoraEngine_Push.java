// Stand-in for the RTC push engine without the beauty renderer (AgoraEngine_Push) that can't be
// had here: a KKLiveEngine stand-in.
package com.galmeto.engine.agroa;

import android.content.Context;

import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.render.KkGLSurfaceView;

public class AgoraEngine_Push extends KKLiveEngine {

    public AgoraEngine_Push(KkGLSurfaceView view, Context context, int engineType, boolean beauty) {
        super(context);
    }
}
