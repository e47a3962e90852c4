/*
 * Collects ServerTask objects under the instance's lock, so addTask and release may run on
 * different threads; null tasks are ignored. release hands each task to HttpManager's removeTask,
 * then empties the list. The helper can keep collecting tasks after that.
 */
package com.galmeto.meshow.room.sns;

import com.galmeto.kkcommon.server.ServerTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The HttpManager requests a screen has started: when the screen goes away, release takes those
 * still queued or running out of HttpManager, so no late result is posted for them.
 */
public class SnsHelper {

    private final List<ServerTask> tasks = new ArrayList<ServerTask>();

    public synchronized void addTask(ServerTask task) {
        if (task != null) {
            tasks.add(task);
        }
    }

    public synchronized void release() {
        for (ServerTask task : tasks) {
            HttpManager.getInstance().removeTask(task);
        }
        tasks.clear();
    }
}
