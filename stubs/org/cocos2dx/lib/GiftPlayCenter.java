// Stand-in for the cocos2dx gift animation engine's GiftPlayCenter: the engine (a native library
// with its own GL view) can't be had here. initHelper keeps the application context the engine
// would be set up with, initManager the view model it is set up for. play takes an animation as
// the engine would and prints it ("[gift] play ..."); nothing is drawn, and an animation counts
// as playing until stop. The face dance game (beginGame .. endGame) runs nothing either: it is
// kept as started until it ends, and it has no texture to mix (0).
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

    /** Told of the face dance game's progress. */
    public interface FaceDanceListener {
    }

    private static String game;

    public static void beginGame(String name, String folderPath, String musicFolderPath, float ratio, FaceDanceListener listener) {
        game = name;
        System.out.println("[gift] game " + name + " begins");
    }

    public static void endGame() {
        game = null;
    }

    public static void destroyGame() {
        game = null;
    }

    public static int getMixTextureId() {
        return 0;
    }

    public static void updateFaceInfo(com.arcsoft.livebroadcast.ArcSpotlightFaceInfo face) {
    }
}
