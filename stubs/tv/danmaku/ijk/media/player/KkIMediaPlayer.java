// Stand-in for the ijkplayer's KkIMediaPlayer (tv.danmaku.ijk.media.player), which can't be had
// here: the player interface the app plays videos through, with its listeners.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public interface KkIMediaPlayer {

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setSurface(Surface surface);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void seekTo(long msec);

    long getDuration();

    long getCurrentPosition();

    void release();

    void setAudioStreamType(int streamType);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setVolume(float left, float right);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    interface OnPreparedListener {
        void onPrepared(KkIMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(KkIMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(KkIMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(KkIMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(KkIMediaPlayer mp, int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(KkIMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
