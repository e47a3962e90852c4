package com.galmeto.kkcommon.util;

/**
 * Work handed to a task thread.
 */
public class ThreadUtil {

    /** A task posted to a task thread: its work is in run() or in execute(), as PendingTask's. */
    public static class Task extends PendingTask {
    }
}
