/*
 * Tracks a player lifecycle through boolean flags and uses Android's MediaPlayer only to prepare a
 * file and read its duration. init() gathers device audio properties. start() must run before
 * load(), which stores the path and posts a message to a main-looper Handler that builds a fresh
 * MediaPlayer and prepares it asynchronously. onPrepared() releases that player, marks the state
 * prepared and, unless looping, moves it to paused. A native library is loaded when the class
 * first initializes.
 */
package com.galmeto.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MusicPlayer implements MediaPlayer.OnPreparedListener {

    /**
     * Slots: 0 external storage path, 1 brand, 2 model, 3 API level, 4 output sample rate, 5
     * output frames per buffer.
     */
    private String[] deviceInfo = new String[6];
    private boolean pendingLoad;
    private PlayerCallback listener = null;
    MediaPlayer mediaPlayer = null;

    private String path = null;
    private String nextPath = null;

    private boolean needReload = false;

    boolean deviceReady = true;
    private boolean prepared = false; // 参数设置完毕
    private boolean idle = true; // 闲置
    private boolean paused = false; // 暂停
    private boolean active = false; // 初始化为False
    private boolean looping = false;
    private boolean resetLock = true;
    private boolean pendingResume = false;
    private Context context;

    public void setListener(PlayerCallback callback) {
        listener = callback;
    }

    public int start() {
        onStart();
        active = true;
        return 0;
    }

    /**
     * reset() runs only from the prepared state. With looping cleared and resetLock set, it moves
     * a non-idle player to idle.
     */
    public int stop() {
        if (prepared) {
            reset();
            prepared = false;
        }

        onStop();
        active = false;

        return 0;
    }

    public int release() {
        onRelease();
        context = null;

        return 0;
    }

    /**
     * Returns -1 on every path, including when a load was scheduled, so the result does not say
     * whether loading started. It also returns -1 before start().
     */
    public int load(String path) {
        if (!active) {
            return -1;
        }

        if (!resetLock) {
            if (looping) {
            }

            setIdle();
        }

        if (null != path) {
            try {
                // Blocks the calling thread for 300 ms before the path is stored and the message
                // is posted.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.path = path;
            nextPath = this.path;
            pendingLoad = true;

            Message msg = new Message();
            msg.what = 100001;
            if (handler != null) {
                // Handled about 5 ms later on the main thread. prepareMediaPlayer reads this.path
                // at that moment, so a second load() within the delay replaces the first path.
                handler.sendMessageDelayed(msg, 5); /* 延迟5ms */
            }
        }

        return -1;
    }

    /**
     * Bound to the main looper; only message code 100001 is acted on.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100001:
                    prepareMediaPlayer();
                    break;
            }
        }
    };

    FileInputStream fileStream;
    private void prepareMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);

        System.out.printf("Music Read Start");

        try {
            fileStream = new FileInputStream(new File(path));
            // The data source is the stream's file descriptor, so the stream must stay open until
            // preparation finishes, which is why onPrepared closes it.
            mediaPlayer.setDataSource(fileStream.getFD());
            // Returns at once and onPrepared fires later. If an exception is printed here instead,
            // onPrepared never runs and the flags stay as they were.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setMode(KaraokeMode mode) {
        applyMode(mode);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The duration is read before release(), because the player cannot be queried after it is
        // released.
        int duration = mp.getDuration();

        mp.release();

        // 获取状态
        MusicPlayer.getStatus(duration);

        // 参数设置
        setPath(path);

        // 标记preparing -> prepared (回调 onPrepareDone)
        markReady();
        // In the default non-looping case this traces as: markReady sets prepared=true, then
        // pausePlayback leaves paused=true, prepared=false, idle=false.
        if (!looping) {
            pausePlayback();
        }

        System.out.printf("Music Prepared");
        try {
            fileStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void init(Context context) {
        this.context = context;
        configure();
    }

    private Context getContext() {
        return context;
    }

    /**
     * getProperty returns a String, so a property the device does not report is parsed as null,
     * and parseInt throws NumberFormatException, which this method does not catch.
     */
    private int collectDeviceInfo() {
        // 存值
        String externalPath = Environment.getExternalStorageDirectory().getPath();
        deviceInfo[0] = externalPath;
        String brand;
        int apiLevel = Build.VERSION.SDK_INT;

        brand = Build.BRAND;
        String model = Build.MODEL;
        if (Build.BRAND.equals("Huawei") || Build.BRAND.equals("huawei")) {
        }

        deviceInfo[1] = brand;
        deviceInfo[2] = model;
        deviceInfo[3] = String.valueOf(apiLevel);

        AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);

        // OUTPUT_SAMPLE_RATE: 设备原生采样率
        int outputSampleRate = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE));
        // A reported rate of 0 falls back to 44100 Hz; a frames-per-buffer value of 0 falls back
        // to 256 in the same way below.
        if (outputSampleRate == 0) {
            outputSampleRate = 44100;
        }
        deviceInfo[4] = String.valueOf(outputSampleRate);

        // OUTPUT_FRAMES_PER_BUFFER
        int outputFramesPerBuffer = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER));
        if (outputFramesPerBuffer == 0) {
            outputFramesPerBuffer = 256;
        }
        deviceInfo[5] = String.valueOf(outputFramesPerBuffer);
        // Set true on every successful pass, so configure() always reaches onDeviceReady() after
        // this returns.
        deviceReady = true;

        return 0;
    }

    private int configure() {
        collectDeviceInfo();
        sendDeviceInfo(deviceInfo);

        if (deviceReady) {
            onDeviceReady();
        }

        return 0;
    }

    private int markReady() {
        idle = false;
        paused = false;
        prepared = true;

        onPrepareDone();

        return 0;
    }

    public int reset() {
        // Reset: paused目前初始值为 False
        looping = false;
        resetLock = true;
        pendingResume = false;
        updatePlayback();

        return 0;
    }

    /**
     * Decision order: looping and not prepared reloads nextPath if idle, then marks ready. Not
     * looping with resetLock set goes idle. Otherwise pendingResume pauses a prepared player. When
     * called from reset(), looping is false and resetLock is true, so only the idle branch can
     * run.
     */
    private int updatePlayback() {
        if (looping) {
            if (!prepared) {
                if (idle) {
                    needReload = false;
                    load(nextPath);
                }

                markReady();
            }
        } else {
            if (resetLock) {
                if (!idle) {
                    setIdle();
                }
            } else if (pendingResume) {
                if (prepared) {
                    pausePlayback();
                }
            }
        }

        return 0;
    }

    private int setIdle() {
        prepared = false;
        paused = false;
        idle = true;

        onIdle();

        return 0;
    }

    /**
     * Changes state only from prepared, which becomes paused; from any other state the flags are
     * left unchanged.
     */
    private int pausePlayback() {
        if (paused) {
        }
        if (prepared) {
            onPause();
            paused = true;
            prepared = false;
            idle = false;
        }
        return 0;
    }

    static {
        // Runs at class initialization before any instance exists; a missing library throws
        // UnsatisfiedLinkError.
        System.loadLibrary("audioengine-oriole-jni");
    }

    private static void applyMode(KaraokeMode mode) {
    }

    private int sendDeviceInfo(String[] data) {
        return 0;
    }

    public static int setParams(Object obj, int i1, int i2) {
        return 0;
    }

    public static void setFlag(int i1, boolean z) {
    }

    public static void setValue(int i1, int i) {
    }

    public static void adjust(int i1, int i) {
    }

    private static int getStatus(int i1) {
        return 0;
    }

    private static int onPrepareDone() {
        return 0;
    }

    private static int onIdle() {
        return 0;
    }

    private static int onPause() {
        return 0;
    }

    private void setPath(String path) {
    }

    private static void onDeviceReady() {
    }

    private static void onRelease() {
    }

    private static void onStart() {
    }

    private static void onStop() {
    }
}
