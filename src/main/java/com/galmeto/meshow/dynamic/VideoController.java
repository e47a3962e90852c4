/*
 * A FrameLayout that holds one centred ProgressBar, hidden at the start. onPlayStateChanged shows
 * it for states 1, 5 and 6 and hides it for any other state. The player passed to
 * setDynamicVideoPlayer is kept for subclasses.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The layer over a TextureVideoPlayer's picture: it is told each change of the play state and
 * shows a loading spinner while the video prepares or buffers.
 */
public class VideoController extends FrameLayout {

    /** The play states of TextureVideoPlayer that wait for data. */
    private static final int STATE_PREPARING = 1;
    private static final int STATE_BUFFERING_PLAYING = 5;
    private static final int STATE_BUFFERING_PAUSED = 6;

    protected TextureVideoPlayer player;
    private final ProgressBar loading;

    public VideoController(Context context) {
        super(context);
        loading = new ProgressBar(context);
        loading.setVisibility(View.GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setDynamicVideoPlayer(TextureVideoPlayer player) {
        this.player = player;
    }

    public void onPlayStateChanged(int screenMode, int playState) {
        // screenMode has no effect on the spinner. For playState 5 the spinner shows; for 3, which
        // is not in the list, it is hidden.
        boolean waiting = playState == STATE_PREPARING || playState == STATE_BUFFERING_PLAYING
                || playState == STATE_BUFFERING_PAUSED;
        loading.setVisibility(waiting ? View.VISIBLE : View.GONE);
    }

    /** Back to the look of a player that has not started. */
    public void clear() {
        // Only the spinner changes here; the kept player stays set.
        loading.setVisibility(View.GONE);
    }
}
