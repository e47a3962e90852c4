/*
 * Runs tasks that ask for the separate pool on a fixed pool of two threads, so at most two of them
 * run at once and the rest wait in the pool's queue.
 */
package com.galmeto.kkcommon.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * small thread pool
 */
public class SmallPoolExecutor {
    private static SmallPoolExecutor instance;

    private ExecutorService executor;

    private SmallPoolExecutor() {
        executor = Executors.newFixedThreadPool(2);
    }

    public static SmallPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (SmallPoolExecutor.class) {
                instance = new SmallPoolExecutor();
            }
        }
        return instance;
    }

    public void execute(HttpTask<?> task) {
        executor.execute(task);
    }
}
