/*
 * Tracks submitted HttpTasks in named groups and starts them on an executor. add puts a task into
 * a group ("all" unless named, created with the singleton) and submits it unless an equal task,
 * meaning same class and getId, is already listed. HttpTask.run calls remove when it finishes,
 * which frees that slot for a new submission. cancelAll and cancelNext mark listed tasks
 * cancelled, and a running task notices at its next isCancelled check. Every list change goes
 * through synchronized methods on the one instance.
 */
package com.galmeto.kkcommon.task;

import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manager to manage HttpTask to group which the task is in..
 */
public class TaskManager {
    static TaskManager instance;
    private static final String TAG = TaskManager.class.getSimpleName();
    HashMap<String, ArrayList<HttpTask<?>>> tasksByGroup;

    private TaskManager() {
        tasksByGroup = new HashMap<String, ArrayList<HttpTask<?>>>();
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                    ArrayList<HttpTask<?>> list = new ArrayList<HttpTask<?>>();
                    instance.tasksByGroup.put("all", list);
                }
            }
        }
        return instance;
    }

    private synchronized void addToAll(HttpTask<?> task) {
        String onlyGroup = "all";
        addToGroup(task, onlyGroup);
    }

    /**
     * Example: a second instance of the same subclass with the same id, submitted while the first
     * is listed, only logs "the same task" and does not run. A dismissed task skips this check and
     * runs without being listed again; usesSerialExecutor picks the two-thread pool over the
     * five-thread one.
     */
    private synchronized void addToGroup(HttpTask<?> task, String group) {
        if (task == null) return;
        ArrayList<HttpTask<?>> list = instance.tasksByGroup.get(group);
        if (list == null) {
            list = new ArrayList<HttpTask<?>>();
            tasksByGroup.put(group, list);
        }
        if (list.contains(task) && !task.dismissed) {
            Logger.debug("hsw", "the same task");
        } else {
            if (!task.dismissed) {
                list.add(task);
            }
            if (task.usesSerialExecutor()) {
                if (SmallPoolExecutor.getInstance() != null) {
                    SmallPoolExecutor.getInstance().execute(task);
                }
            } else {
                if (TaskExecutor.getInstance() != null) {
                    TaskExecutor.getInstance().execute(task);
                }
            }
        }
    }

    /**
     * Cancel all tasks in every group, they can be cancelled before the task
     * is started. Cancel in the way: {@link HttpTask#isCancelled()}
     */
    public synchronized void cancelAll() {
        Iterator<Map.Entry<String, ArrayList<HttpTask<?>>>> it = tasksByGroup.entrySet().iterator();
        while (it.hasNext()) {
            ArrayList<HttpTask<?>> list = it.next().getValue();
            Iterator<HttpTask<?>> iterator = list.iterator();
            while (iterator.hasNext()) {
                HttpTask<?> task = iterator.next();
                task.cancel();
            }
            list.clear();
        }
    }


    /**
     * Remove the task, matched by equals, from every group.
     *
     * @param task
     */
    public synchronized void remove(HttpTask<?> task) {
        // Walks each list from the end so removals do not skip entries; every entry equal to the
        // task is dropped from every group.
        Iterator<ArrayList<HttpTask<?>>> iterator = tasksByGroup.values().iterator();
        while (iterator.hasNext()) {
            ArrayList<HttpTask<?>> tasks = iterator.next();
            for (int i = tasks.size() - 1; i >= 0; i--) {
                HttpTask<?> temp = tasks.get(i);
                if (temp.equals(task)) {
                    tasks.remove(temp);
                }
            }
        }

    }

    /**
     * Looks only at the first task in the group and leaves it listed; true only when that task was
     * not already cancelled, false for an unknown or empty group.
     */
    public synchronized boolean cancelNext(String group) {
        ArrayList<HttpTask<?>> list = tasksByGroup.get(group);
        if (list != null) {
            Iterator<HttpTask<?>> iterator = list.iterator();
            if (iterator.hasNext()) {
                HttpTask<?> next = iterator.next();
                if (next.cancel()) {
                    return true;
                }
                return false;
            } else {
                list.clear();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Add a http task to the "all" group and execute it, unless the same
     * task is already in the group.
     *
     * @param task
     */
    public void add(HttpTask<?> task) {
        addToAll(task);
    }

    public void addTask(HttpTask<?> task) {
        add(task);
    }

    public void submit(HttpTask<?> task) {
        add(task);
    }

    /**
     * Add a task to a group.
     *
     * @param task
     * @param group
     */
    public void add(HttpTask<?> task, String group) {
        addToGroup(task, group);
    }

    /** Same as add(task). */
    public void execute(HttpTask<?> task) {
        add(task);
    }


    /** Same as add(task, group). */
    public void addTask(HttpTask<?> task, String group) {
        add(task, group);
    }
}
