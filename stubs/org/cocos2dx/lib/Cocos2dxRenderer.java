// Stand-in for the cocos2dx renderer (a native library) that can't be had here: it keeps the size
// it was set up with; nothing is drawn.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
    private static int width, height;

    /**
     * Only keeps the size here; the real native call sets the engine up.
     */
    public static void nativeInit(int w, int h) {
        width = w;
        height = h;
    }
}
