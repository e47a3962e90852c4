/*
 * A single-thread executor runs the queued downloads in order, while a concurrent set holds the
 * urls that are queued or running. addTask claims the url in the set before queuing. The worker
 * releases it in finally, whatever the outcome, so the same url can be added again once its
 * download ends.
 */
package com.galmeto.kkcommon.net.download;

import com.galmeto.kkcommon.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files in the background, one at a time, each to its save path (written to a temporary
 * file first, so the saved file is whole). An address being downloaded is not downloaded twice.
 */
public class TaskModifyManager {

    private static TaskModifyManager instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Set<String> downloading = ConcurrentHashMap.newKeySet();

    public static synchronized TaskModifyManager getInstance() {
        if (instance == null) {
            instance = new TaskModifyManager();
        }
        return instance;
    }

    public boolean isDownloading(String url) {
        return downloading.contains(url);
    }

    public void addTask(final TaskModify task) {
        // add on the concurrent key set is atomic, so of two callers adding the same url at once
        // only one queues a download and the other returns.
        if (!downloading.add(task.url)) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(task.savePath);
                // For a savePath of /a/b.mp4 the temporary file is /a/b.mp4.part, in the same
                // folder as the target.
                File part = new File(task.savePath + ".part");
                try {
                    target.getParentFile().mkdirs();
                    try (InputStream in = new URL(task.url).openStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                    part.renameTo(target);
                } catch (Exception e) {
                    Logger.error("TaskModifyManager", "download " + task.url + " failed: " + e);
                    // A failure removes the partial .part file; a target that already existed is
                    // left as it was.
                    part.delete();
                } finally {
                    downloading.remove(task.url);
                }
            }
        });
    }
}
