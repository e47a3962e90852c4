/*
 * Holds static helpers for mic-seat templates. A positive template id lays out seats, and Region
 * carries one seat's rectangle in whichever unit its caller uses.
 */
package com.galmeto.meshow.room.onmic;

/**
 * The templates of a room's mic seats (how the seats are laid out over the room); template 0 is
 * the room without mic seats.
 */
public class MicTemplateManager {

    /** Whether the template lays out mic seats. */
    public static boolean isMicTemplate(int templateId) {
        // For example, 0 or a negative id means no seats, and 3 means a seat layout.
        return templateId > 0;
    }

    /**
     * A seat's place: on the screen in pixels (MicPanelManager.applyTemplate), or in percent of
     * the seats' container (MicPanelManager.requestRegion).
     */
    public static class Region {
        public int x;
        public int y;
        public int w;
        public int h;

        public Region(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
    }

    /** Told the region of a seat of a template once it is known (onRegionReady is onRegion). */
    public interface TemplateKind {
        /**
         * An implementer may override either method. By default onRegion forwards to
         * onRegionReady, which does nothing.
         */
        default void onRegion(Region region) {
            onRegionReady(region);
        }

        default void onRegionReady(Region region) {
        }
    }
}
