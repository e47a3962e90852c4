/*
 * Walks the cache folder on a background thread and deletes every regular file last changed more
 * than seven days ago, then logs how many went. Subfolders are searched but never removed. The
 * folder and the cutoff time are fixed on the calling thread before the task is queued, so the
 * task works only on those captured values.
 */
package com.galmeto.meshow;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.BackgroundExecutor;
import com.galmeto.kkcommon.util.Logger;

import java.io.File;

/**
 * Clears out the app's cache folder: files not changed for a week are deleted, off the main thread.
 */
public class CacheCleaner {

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000; the 7L keeps the product
     * in long arithmetic.
     */
    private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;
    private static CacheCleaner instance;

    private CacheCleaner() {
    }

    public static synchronized CacheCleaner getInstance() {
        if (instance == null) {
            instance = new CacheCleaner();
        }
        return instance;
    }

    public void clear() {
        final File dir = KKCommonApplication.getInstance().getCacheDir();
        // A file qualifies only when lastModified is strictly below this cutoff, so one changed
        // exactly at the cutoff stays.
        final long before = System.currentTimeMillis() - MAX_AGE;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int deleted = deleteOlder(dir, before);
                Logger.debug("CacheCleaner", "deleted " + deleted + " old cache files");
            }
        });
    }

    /** Deletes the files under dir changed before the time given; folders stay. */
    private int deleteOlder(File dir, long before) {
        int deleted = 0;
        // listFiles gives null for a missing folder, a non-folder or an I/O error, and each of
        // these counts as zero deletions.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleted += deleteOlder(file, before);
            } else if (file.lastModified() < before && file.delete()) {
                deleted++;
            }
        }
        return deleted;
    }
}
