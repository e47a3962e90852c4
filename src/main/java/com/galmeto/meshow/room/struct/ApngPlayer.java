/*
 * Loading and timing are split across two threads. play starts a worker thread that reads the
 * whole file into memory, decodes it with BitmapFactory into one Bitmap, and asks the animation's
 * length of ImageLoadHandle. The worker then posts to the main-thread handler, which waits the set
 * delay, shows the picture and posts the end runnable after that length. Every play and stop bumps
 * generation and clears the handler, so a late post from an older play sees a stale token and
 * drops out. The listener hears of the end on the main thread, through the one end runnable the
 * two play forms share.
 */
package com.galmeto.meshow.room.struct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.util.CountdownTimer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Plays an animated PNG (APNG) in an image view: it loads the file (a path, an "assets://" path or
 * an http address) off the main thread, shows its picture, and tells its listener when the
 * animation has played its loops: the frames' delays (the file's fcTL chunks) times the loops. A
 * player may belong to a seat (its index), and carry the timer that follows its animation.
 */
public class ApngPlayer {
    private static final String TAG = "ApngPlayer";

    /** Told when the animation has played; a listener names it either way. */
    public interface ApngListener {
        /**
         * The player only ever calls onPlayEnd; a listener that overrides it replaces the call to
         * onEnd.
         */
        default void onPlayEnd() {
            onEnd();
        }

        default void onEnd() {
        }
    }

    /**
     * Bound to the main looper, so the view update and the listener run on the UI thread,
     * whichever thread posts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to -1 by the no-arg constructor.
     */
    private final int seatIndex;
    private ApngListener listener;
    private ImageView imageView;
    private CountdownTimer countdownTimer;
    /**
     * Defaults to 0, so without setDelay the picture shows as soon as it has been decoded.
     */
    private long delay;
    private boolean playing;
    /**
     * Bumped by every stop, and so by every play. A worker's post compares it with the value
     * captured at play time.
     */
    private int generation;
    /**
     * A single shared runnable, so clearing the handler in stop removes a pending end from either
     * play form.
     */
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            // playing is cleared before the listener runs, so onPlayEnd may start a new play.
            playing = false;
            if (listener != null) {
                listener.onPlayEnd();
            }
        }
    };

    public ApngPlayer() {
        this(-1);
    }

    public ApngPlayer(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    public void setListener(ApngListener listener) {
        this.listener = listener;
    }

    /** How long (ms) the player waits before it shows the animation. */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public CountdownTimer getCountdownTimer() {
        return countdownTimer;
    }

    public void setCountdownTimer(CountdownTimer countdownTimer) {
        this.countdownTimer = countdownTimer;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Plays the animation at path once. */
    public void play(ImageView view, String path) {
        play(view, path, 1);
    }

    /** Plays the animation at path loops times, then tells the listener. */
    public void play(final ImageView view, final String path, final int loops) {
        // stop comes first so the previous play's pending show or end can't fire into this one.
        // Its generation bump is the value token captures below.
        stop();
        imageView = view;
        playing = true;
        final int token = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = read(path);
                // A failed read gives null data. No picture is set and length is 0, so the end
                // still fires right after the delay.
                final Bitmap picture = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                // Loops below 1 count as one. For example, a 1200 ms loop with loops 3 ends 3600
                // ms after the picture shows.
                final long length = data == null ? 0 : com.galmeto.kkcommon.util.image.ImageLoadHandle.loopMillis(data) * Math.max(loops, 1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A post made after a stop isn't removed by that stop's handler clear.
                        // These checks drop a post that outlived a stop, a release or a later
                        // play.
                        if (!playing || imageView != view || token != generation) {
                            return;
                        }
                        if (picture != null) {
                            view.setImageBitmap(picture);
                        }
                        // The end is counted from when the picture appears, not from when play was
                        // called.
                        handler.postDelayed(end, length);
                    }
                }, delay);
            }
        }, "apng").start();
    }

    /** Keeps the view's picture for the time (ms), then tells the listener. */
    public void play(ImageView view, long millis) {
        stop();
        imageView = view;
        playing = true;
        // No file is read and the view keeps whatever it shows. For example, delay 500 and millis
        // 3000 end after 3500 ms.
        handler.postDelayed(end, delay + millis);
    }

    public void stop() {
        playing = false;
        generation++;
        // A null token clears every callback on this handler, both the end and any pending show. A
        // worker still reading will post later, and its token drops that post.
        handler.removeCallbacksAndMessages(null);
    }

    /** Stops, and lets go of the view and the timer. */
    public void release() {
        stop();
        if (countdownTimer != null) {
            // The timer is cancelled but kept, so getCountdownTimer still returns it.
            countdownTimer.cancel();
        }
        // The listener and seat index stay; only the view reference is let go.
        imageView = null;
    }

    private static byte[] read(String path) {
        try (InputStream in = open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream. The buffer is never empty, so a 0 read does not
            // occur.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.error(TAG, "no animation at " + path + ": " + e);
            return null;
        }
    }

    private static InputStream open(String path) throws IOException {
        if (path.startsWith("assets://")) {
            // What follows the prefix is taken as a path inside the app's assets, opened through
            // the app-wide context.
            return com.galmeto.kkcommon.cfg.AppConfig.getInstance().getContext().getAssets()
                    .open(path.substring("assets://".length()));
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return new URL(path).openStream();
        }
        return new FileInputStream(path.replaceFirst("^file://", ""));
    }
}
