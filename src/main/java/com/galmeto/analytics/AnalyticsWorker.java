/*
 * Runs queued tasks one at a time, in arrival order, on a background thread started as soon as the
 * worker is built. enqueue adds a task and wakes the thread. takeTask waits while the queue is
 * empty and returns the head without removing it. run executes that task and removes it only
 * afterwards.
 */
package com.galmeto.analytics;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class AnalyticsWorker extends Thread {
    private String tag = AnalyticsWorker.class.getSimpleName();
    protected Queue<Task> queue = new LinkedBlockingQueue<>();
    protected Object lock = new Object();
    private boolean stopped = false;
    private int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    public abstract static class Task {
        private boolean cancelled = false;

        public abstract void execute();

        public boolean isCancelled() {
            return cancelled;
        }
    }
    public AnalyticsWorker() {
        try {
            // An OutOfMemoryError from starting the thread is printed, and the worker is returned
            // with no thread to drain its queue.
            start();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

    }

    private Task takeTask() {
        synchronized (lock) {
            while (queue.size() == 0) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt yields null, which run skips before it waits again.
                    return null;
                }
            }

            return queue.peek();
        }
    }

    public Task enqueue(Task task) {
        synchronized (lock) {
            try {
                queue.add(task);
                lock.notifyAll();
            } catch (Exception ex) {
                task = null;
                ex.printStackTrace();
            }

            return task;
        }
    }

    @Override
    public void run() {

        android.os.Process.setThreadPriority(priority);
        while (!stopped) {
            Task task = takeTask();
            if (task == null || task.isCancelled()) { // nothing to run

            } else {
                try {
                    task.execute();
                } catch (Exception ex) {
                    // A failing task is printed and then removed like any other, so one error does
                    // not stop the loop.
                    ex.printStackTrace();
                }
                synchronized (lock) {
                    queue.remove(task);
                }
            }
        }

    }
}
