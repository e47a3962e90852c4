/*
 * A one-shot background thread that downloads the remote config JSON to meshow_config.txt in the
 * cache directory, parses it into a fresh AppConfig and hands that object to a listener.
 * fetchConfig starts the thread only when a listener is given. A Thread can be started only once,
 * so each download needs a new instance. AppConfig's Context constructor reads the same file on a
 * later start, and it reuses readFile to do so.
 */
package com.galmeto.kkcommon.cfg;

import android.content.Context;
import android.os.Process;

import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.kkcommon.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConfigDownloader extends Thread {
    private static final String TAG = ConfigDownloader.class.getSimpleName();
    /** 配置文件存放路径 */
    private String filePath;
    private ConfigLoadListener listener;
    private Context context;

    public ConfigDownloader(Context context) {
        this.context = context;
        // Must match the path AppConfig(Context) reads, or a downloaded config would not be picked
        // up at start-up.
        filePath = context.getCacheDir().getPath() + "/meshow_config.txt";
        Logger.info(TAG, "loadFilePath:"+ filePath);
    }

    public void fetchConfig(ConfigLoadListener listener) {
        this.listener = listener;
        if (listener != null) {
            start();
        }
    }

    private final String locale = "zh_CN";
    @Override
    public void run() {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        Logger.info(TAG, " ==================run===");
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        try {
            // The address is the share server, then /share/mobile/config/config_a_, the locale,
            // _test when debugMode is on, and .json; in debug this gives
            // ...config_a_zh_CN_test.json.
            StringBuilder sb = new StringBuilder(ServerUrl.HTTP_SERVER_WEB_SHARE.getUrl());
            sb.append("/share/mobile/config/config_a_");
            sb.append(locale);
            if (AppEnvironment.debugMode) {
                sb.append("_test");
            }
            sb.append(".json");

            URL kkUrl = new URL(sb.toString());
            Logger.debug(TAG, "get configurl=" + kkUrl);

            urlConnection = (HttpURLConnection) kkUrl.openConnection();
            InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 1024);
            // Bytes are copied one at a time through 1 KB buffers straight into the cache file,
            // replacing any earlier config.
            out = new BufferedOutputStream(new FileOutputStream(filePath), 1024);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            out.flush();
            out.close();
            Logger.info(TAG, sb.toString() + " download ok ");
            File file = new File(filePath);
            if (file.exists()) {
                String data = readFile(file);
                // The result is a new AppConfig rather than the shared instance, so the app's
                // current config fields change only if the listener installs it. parseConfig still
                // writes GlobalSettings.cacheEnabled and CommonSetting's versions right away, on
                // this thread.
                AppConfig config = new AppConfig();
                config.parseConfig(context, data);
                if (listener != null) {
                    listener.onLoaded(config);
                }
            } else {
                Logger.error(TAG, "download complete but file not exists");
            }
        } catch (Exception e) {
            // Any failure, whether network, file or URL, is only logged, and the listener is not
            // called.
            Logger.error(TAG, "Error in configFile - " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    Logger.error(TAG, "Error in downloadBitmap - " + e);
                }
            }
        }
    }

    /**
     * Joins the lines without their line breaks. A missing or unreadable file yields whatever was
     * read so far, possibly an empty string, but never null. A byte-order mark stays in the text,
     * and parseConfig strips it.
     */
    public static synchronized String readFile(File file) {
        Logger.info(TAG, "parseLocalData:" + file.getAbsolutePath());
        StringBuffer buffer = new StringBuffer();
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.debug(TAG, "buffer = " + buffer);
        return buffer.toString();
    }

    public interface ConfigLoadListener {
        void onLoaded(AppConfig config);
    }
}
