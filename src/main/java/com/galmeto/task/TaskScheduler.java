/*
 * Wraps one single-thread executor in a lazily created singleton. Tasks passed to addTask run in
 * submission order, never two at once, and a task that throws does not stop later ones.
 */
package com.galmeto.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs long tasks (uploads) one after another on a background thread of its own.
 */
public class TaskScheduler {

    private static TaskScheduler instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
