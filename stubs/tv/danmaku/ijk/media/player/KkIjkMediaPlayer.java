// Stand-in for the ijkplayer's KkIjkMediaPlayer (tv.danmaku.ijk.media.player): the ijkplayer and
// its native libraries can't be had here, so this player plays through the platform's
// MediaPlayer like KkAndroidMediaPlayer.
package tv.danmaku.ijk.media.player;

public class KkIjkMediaPlayer extends KkAndroidMediaPlayer {

    // The ijkplayer loads its native libraries (libijkffmpeg, libijksdl, libijkplayer) here and
    // can profile its native code. Nothing native is had in this stand-in: nothing is loaded and
    // nothing profiled; the calls are kept so the app's start and exit run as written.

    /** The ijkplayer takes an IjkLibLoader (null: System.loadLibrary); nothing is loaded here. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** Starts native profiling into the named library's profile; no native code here, so nothing is profiled. */
    public static void native_profileBegin(String libName) {
    }

    /** Ends native profiling; nothing to end here. */
    public static void native_profileEnd() {
    }
}
