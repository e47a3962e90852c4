package com.galmeto.meshow.room.onmic;

/**
 * The templates of a room's mic seats (how the seats are laid out over the room); template 0 is
 * the room without mic seats.
 */
public class MicTemplateManager {

    /** Whether the template lays out mic seats. */
    public static boolean isMicTemplate(int templateId) {
        return templateId > 0;
    }

    /** A place on the screen, in pixels. */
    public static class Region {
        public int x;
        public int y;
        public int width;
        public int height;
    }

    /** Told the region of the seats of a template once it is known. */
    public interface TemplateKind {
        void onRegion(Region region);
    }
}
