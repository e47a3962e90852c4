// Stand-in for Agora's VideoCompositingLayout (the layout of a mixed stream), which can't be had
// here: the fields its callers set.
package io.agora.rtc.video;

public class VideoCompositingLayout {
    public int canvasWidth, canvasHeight;
    public String backgroundColor;
    public Region[] regions;

    public static class Region {
        public int uid, zOrder, renderMode;
        public double x, y, width, height, alpha;
    }
}
