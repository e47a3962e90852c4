/*
 * Plays audio tracks streamed through the app's HttpProxyCacheServer, keeping one MediaPlayer per
 * source URL in a concurrent map. In-process clients bind, get the service through LocalBinder,
 * and then call play, pause, replay and stop. play stops the current track, reuses or creates the
 * player for the new URL, sets the proxy URL as its data source and prepares it asynchronously.
 * currentUrl ties the prepared and completion callbacks to the latest track, which starts when
 * ready and then loops. When the proxy reports a track at 100 percent, the registered
 * CacheReadyListener receives its URL.
 */
package com.galmeto.meshow.main.videoedit;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galmeto.meshow.main.videoedit.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.galmeto.meshow.MeshowApp;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MusicService extends Service implements CacheListener {
    private static final String TAG = MusicService.class.getSimpleName();
    /**
     * Keyed by the original URL passed to play, not the proxy URL. Entries are added by play and
     * removed by stop and releaseMediaPlayers.
     */
    private ConcurrentHashMap<String, MediaPlayer> players = new ConcurrentHashMap<>();
    /**
     * The control methods hold this lock while reading or changing players, currentUrl and
     * mediaPlayer.
     */
    Object lock = new Object();
    /**
     * Last player looked up or created by play, stop or replay. After stop it still refers to the
     * released player, so isPlaying has to cope with IllegalStateException.
     */
    private MediaPlayer mediaPlayer;
    private LocalBinder binder = new LocalBinder();
    private CacheReadyListener cacheListener;
    /**
     * Original URL of the track last passed to play. stop and releaseMediaPlayers leave it
     * unchanged.
     */
    private String currentUrl;

    /**
     * Replaces any earlier listener. Passing null turns notifications off.
     */
    public void setCacheListener(CacheReadyListener cacheListener){
        this.cacheListener = cacheListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.galmeto.bangim.common.util.Log.d(TAG,"MusicService onCreate");
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        com.galmeto.bangim.common.util.Log.d(TAG,"MusicService onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        com.galmeto.bangim.common.util.Log.d(TAG,"MusicService onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Players are released before this service is removed as a cache listener from the proxy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        com.galmeto.bangim.common.util.Log.d(TAG,"MusicService onDestroy");
        releaseMediaPlayers();
        MeshowApp.getProxy(getApplication()).unregisterCacheListener(this);
    }

    /**
     * Returned from onBind. A client in the same process casts the IBinder and calls getService to
     * make direct calls.
     */
    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * Removing entries while iterating is allowed because ConcurrentHashMap iterators do not throw
     * ConcurrentModificationException. Each player is reset before it is released.
     */
    public void releaseMediaPlayers(){
        com.galmeto.bangim.common.util.Log.d(TAG,"MusicService releaseMediaPlayer");
        synchronized (lock) {
            for (Map.Entry<String, MediaPlayer> entry : players.entrySet()) {
                MediaPlayer mediaPlayer = entry.getValue();
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    players.remove(entry.getKey());
                }
            }
        }
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        com.galmeto.bangim.common.util.Log.d(TAG,"MusicService onCacheAvailable ** cacheFile = " + file + " ** url = " + url + " ** percentsAvailable = " + percentsAvailable);
        if(percentsAvailable == 100){
            if(cacheListener != null) {
                cacheListener.onCacheReady(url);
            }
            if (TextUtils.isEmpty(url)){

            }
        }
    }



    /**
     * Asks the proxy whether the whole file for url is already on disk.
     */
    public boolean isFullyCached(String url) {
        boolean fullyCached = MeshowApp.getProxy(getApplication()).isCached(url);
        com.galmeto.bangim.common.util.Log.d(TAG, "MusicService *** fullyCached = " + fullyCached);
        return fullyCached;
    }

    /**
     * Guards against stale prepares. For example, play(A) then play(B) before A is ready: when A
     * finishes preparing, players.get(B) is not A, so A stays silent.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            com.galmeto.bangim.common.util.Log.d(TAG, "MusicService play ** onPrepared");
            if (!TextUtils.isEmpty(currentUrl) && players.containsKey(currentUrl)
                    && mp.equals(players.get(currentUrl))) {
                mp.start();
            }
        }
    };

    /**
     * Loops the current track by seeking to the start and playing again. The same currentUrl guard
     * applies as in onPrepared.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            com.galmeto.bangim.common.util.Log.d(TAG, "MusicService play ** onCompleted");
            if (!TextUtils.isEmpty(currentUrl) && players.containsKey(currentUrl)
                    && mp.equals(players.get(currentUrl))) {
                mp.seekTo(0);
                mp.start();
            }
        }
    };

    /**
     * An empty url is ignored. Otherwise the current player is only stopped, not released, so it
     * can be reset and reused by a later play call.
     */
    public void play(String url) {
        synchronized (lock) {
            com.galmeto.bangim.common.util.Log.d(TAG, "MusicService play ** url = " + url);
            if (TextUtils.isEmpty(url)) return;
            if (!TextUtils.isEmpty(currentUrl) && players.containsKey(currentUrl)) {
                mediaPlayer = players.get(currentUrl);
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                }
            }
            try {
                HttpProxyCacheServer proxy = MeshowApp.getProxy(getApplication());
                String proxyUrl = proxy.getProxyUrl(url);
                // If the proxy returns an empty URL, nothing more happens, but the previous track
                // has already been stopped.
                if (!TextUtils.isEmpty(proxyUrl)) {
                    // A new player is created only for a URL that has never been played or was
                    // removed by stop.
                    if (!players.containsKey(url)) {
                        mediaPlayer = new MediaPlayer();
                        players.put(url, mediaPlayer);
                        boolean fullyCached = isFullyCached(url);
                        // Only tracks not yet cached need to report caching progress
                        if (!fullyCached){
                            proxy.registerCacheListener(this,url);
                        }
                    } else {
                        // reset returns a stopped or playing player to the idle state, which
                        // setDataSource requires. Playing the current URL again restarts it from
                        // the beginning.
                        mediaPlayer = players.get(url);
                        mediaPlayer.reset();
                    }
                    // currentUrl is set before preparing so that the onPrepared guard matches this
                    // player.
                    currentUrl = url;
                    mediaPlayer.setDataSource(proxyUrl);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(preparedListener);
                    mediaPlayer.setOnCompletionListener(completionListener);
                    com.galmeto.bangim.common.util.Log.d(TAG,"Map size is " + players.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
                com.galmeto.bangim.common.util.Log.d(TAG, "MusicService play ** Exception e = " + e.toString());
            }
        }
    }

    /**
     * The current player is removed from the map and released whether or not it is playing. A
     * later play of the same URL builds a new player and may register the cache listener again.
     */
    public void stop() {
        synchronized (lock) {
            com.galmeto.bangim.common.util.Log.d(TAG, "MusicService stop ");
            if (!TextUtils.isEmpty(currentUrl) && players.containsKey(currentUrl)) {
                mediaPlayer = players.get(currentUrl);
                if (mediaPlayer != null) {
                    if ((mediaPlayer.isPlaying())) {
                        players.remove(currentUrl);
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    } else {
                        // A player still preparing is released too, so onPrepared, which starts
                        // only the player mapped to currentUrl, finds none to start.
                        players.remove(currentUrl);
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                }
            }
        }
    }

    /**
     * Pauses every playing player and drops every prepared listener, so players still preparing do
     * not start by themselves. Completion listeners are kept.
     */
    public void clearPrepareListeners(){
        synchronized (lock) {
            com.galmeto.bangim.common.util.Log.d(TAG,"MusicService removePrepareListener ");
            for (Map.Entry<String, MediaPlayer> entry : players.entrySet()) {
                MediaPlayer player = entry.getValue();
                if (player != null) {
                    if (player.isPlaying()){
                        player.pause();
                    }
                    player.setOnPreparedListener(null);
                }
            }
        }
    }

    public void pause(){
        synchronized (lock) {
            com.galmeto.bangim.common.util.Log.d(TAG, "MusicService pause ");
            if (!TextUtils.isEmpty(currentUrl) && players.containsKey(currentUrl)) {
                // This local variable shadows the field, so pause leaves the mediaPlayer field
                // unchanged.
                MediaPlayer mediaPlayer = players.get(currentUrl);
                if (mediaPlayer != null) {
                    if ((mediaPlayer.isPlaying())) {
                        mediaPlayer.pause();
                    }
                }
            }
        }
    }

    /**
     * Resumes the current track only when it is not already playing.
     */
    public void replay(){
        synchronized (lock) {
            com.galmeto.bangim.common.util.Log.d(TAG, "MusicService replay ");
            if (!TextUtils.isEmpty(currentUrl) && players.containsKey(currentUrl)) {
                mediaPlayer = players.get(currentUrl);
                if (mediaPlayer != null) {
                    if (!(mediaPlayer.isPlaying())) {
                        mediaPlayer.start();
                    }
                }
            }
        }
    }

    /**
     * Reads the shared field without taking the lock and reports false when the player throws
     * IllegalStateException.
     */
    public boolean isPlaying(){
        try {
            if ((mediaPlayer != null) && mediaPlayer.isPlaying()){
                return true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the proxy's address for url without creating a player or registering a listener.
     */
    public String getProxyUrl(String url) {
        HttpProxyCacheServer proxy = MeshowApp.getProxy(getApplication());
        return proxy.getProxyUrl(url);
    }

    // Notified once a track has been fully cached
    public interface CacheReadyListener {
        /**
         * Receives the original URL, as passed to play, of the track that was fully cached.
         */
        public void onCacheReady(String url);
    }


}
