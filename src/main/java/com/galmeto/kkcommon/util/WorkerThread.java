/*
 * Runs queued tasks in order on one daemon thread: putTask adds them, run blocks on the queue and
 * passes each to the subclass's process, and quit sets a flag, clears the queue and wakes the
 * thread so the loop ends.
 */
package com.galmeto.kkcommon.util;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A daemon thread that takes tasks from its queue one at a time and hands each to
 * {@link #process(Object)}, until {@link #quit()}.
 */
public abstract class WorkerThread extends Thread {

    private final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
    private volatile boolean quitting = false;

    public WorkerThread() {
        // A daemon thread, so a live worker does not keep the process from exiting.
        setDaemon(true);
    }

    /** Handles one task on this thread. */
    protected abstract void process(Object data);

    /** Tasks still waiting to be processed. */
    public BlockingQueue<Object> getQueue() {
        return queue;
    }

    /** Queues every element of the collection as a task of its own, in order. */
    public void putTask(Collection<?> tasks) {
        if (tasks == null || quitting)
            return;
        for (Object task : tasks) {
            // Null elements are skipped, since a LinkedBlockingQueue refuses null.
            if (task != null)
                queue.offer(task);
        }
    }

    /** Stops the thread after the task in hand; tasks still queued are dropped. */
    public void quit() {
        quitting = true;
        queue.clear();
        // When quit is called from process on the worker itself, no interrupt is needed: the loop
        // sees the flag before it takes again.
        if (Thread.currentThread() != this)
            interrupt();
    }

    @Override
    public void run() {
        while (!quitting) {
            Object data;
            try {
                data = queue.take();
            } catch (InterruptedException e) {
                break;
            }
            try {
                process(data);
            } catch (Exception e) {
                // A failing task is printed and the loop goes on to the next one.
                e.printStackTrace();
            }
        }
    }
}
