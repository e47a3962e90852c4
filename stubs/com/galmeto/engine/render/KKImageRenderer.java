// Stand-in for the live-push engine's GL renderer (KKImageRenderer) that can't be had here: only
// the listeners its callers implement.
package com.galmeto.engine.render;

public class KKImageRenderer {

    /** Told of the renderer's messages (0x10000001: a face found, with its ArcSpotlightFaceInfo). */
    public interface OnPreviewMessageListener {
        void onPreviewMessage(int what, Object arg1, Object arg2);
    }

    /** Asked each frame for a texture to mix in (0: none). */
    public interface OnGetMixTextureListener {
        int onGetMixTextureCallBack();
    }
}
