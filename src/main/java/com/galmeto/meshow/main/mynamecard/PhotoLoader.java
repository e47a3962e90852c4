/*
 * Each loadPhoto records the current generation and queues a task on a single-thread executor. The
 * task checks the generation and the show range before decoding, then posts the result to the main
 * thread, where the generation is checked again. cancelAll and removePhoto only raise the
 * generation, so queued and running work is dropped at its next check rather than interrupted.
 * Until setShowRange is called both bounds are -1, so every load is skipped.
 */
package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes the photos of a PhotoScroller one at a time on a thread of its own: for a photo in the
 * range shown, the callback decodes it there and gets the bitmap on the main thread; a photo that
 * gives no bitmap is reported idle. Photos asked for outside the range, cancelled or removed are
 * skipped.
 */
public class PhotoLoader {

    public interface PhotoLoadCallback {
        Bitmap decodeBitmap(int photoIdx);

        void onBitmapDecoded(Bitmap bitmap, int photoIdx);
    }

    public interface PhotoIdleListener {
        void onPhotoIdle(int photoIdx);
    }

    private final PhotoLoadCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private PhotoIdleListener idleListener;
    /**
     * The bounds are volatile because the caller writes them and the worker thread reads them.
     */
    private volatile int minIdx = -1;
    private volatile int maxIdx = -1;
    /** Raised by cancelAll and removePhoto: loads asked for before it are dropped. */
    private volatile int generation;

    public PhotoLoader(PhotoLoadCallback callback) {
        this.callback = callback;
    }

    public void setPhotoIdleListener(PhotoIdleListener listener) {
        idleListener = listener;
    }

    public void setShowRange(int minIdx, int maxIdx) {
        this.minIdx = minIdx;
        this.maxIdx = maxIdx;
    }

    public void loadPhoto(final int photoIdx) {
        final int asked = generation;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The range is read when the task runs, not when it was queued. A photo scrolled
                // out of range before its turn is therefore skipped without decoding.
                if (asked != generation || photoIdx < minIdx || photoIdx > maxIdx) {
                    return;
                }
                final Bitmap bitmap = callback.decodeBitmap(photoIdx);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, since a cancel may arrive while the
                        // bitmap was being decoded.
                        if (asked != generation) {
                            return;
                        }
                        if (bitmap != null) {
                            callback.onBitmapDecoded(bitmap, photoIdx);
                        } else if (idleListener != null) {
                            idleListener.onPhotoIdle(photoIdx);
                        }
                    }
                });
            }
        });
    }

    /** A photo was taken out: the loads asked for so far are dropped, as their indexes moved. */
    public void removePhoto(int photoIdx) {
        generation++;
    }

    public void cancelAll() {
        generation++;
    }

    public void release() {
        cancelAll();
        worker.shutdownNow();
    }
}
