// Stand-in for the cocos2dx gift animation engine's GiftPlayCenter: the engine (a native library
// with its own GL view) can't be had here. initHelper keeps the application context the engine
// would be set up with, initManager the view model it is set up for. play takes an animation as
// the engine would and prints it ("[gift] play ..."); nothing is drawn, and an animation counts
// as playing until stop.
package org.cocos2dx.lib;

import android.content.Context;

public class GiftPlayCenter {

    /** What the engine's view is set up for: the room's gift animations, or the face dance game. */
    public enum ViewModel {
        NORMAL, FACE_DANCE
    }

    private static Context context;
    private static int viewModel;
    private static boolean sound;
    private static String playing;

    /** Sets up the engine's helper with the application context. */
    public static void initHelper(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** Sets up the engine for a view model (its ordinal). */
    public static void initManager(int model) {
        viewModel = model;
    }

    /** Whether the animations play their sound. */
    public static void hasSound(boolean on) {
        sound = on;
    }

    /** Plays an animation of that kind from the resource at url, for count gifts. */
    public static void play(GiftAnimationType type, String url, int count) {
        playing = type + " " + url + " x" + count;
        System.out.println("[gift] play " + playing + (sound ? " with sound" : ""));
    }

    /** Stops the animation that plays. */
    public static void stop() {
        if (playing != null) {
            System.out.println("[gift] stop " + playing);
            playing = null;
        }
    }
}
