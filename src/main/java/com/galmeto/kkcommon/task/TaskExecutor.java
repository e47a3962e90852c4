/*
 * Runs ordinary http tasks on a shared fixed pool of five threads; the nested Holder class creates
 * the instance when it is first touched.
 */
package com.galmeto.kkcommon.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static TaskExecutor instance;

    private ExecutorService executor;

    private TaskExecutor() {
        executor = Executors.newFixedThreadPool(5);
    }

    public static TaskExecutor getInstance() {
        if (instance == null)
            instance = Holder.INSTANCE;
        return instance;
    }

    static class Holder {
        static TaskExecutor INSTANCE = new TaskExecutor();
    }

    public void execute(HttpTask<?> task) {
        executor.execute(task);
    }

}
