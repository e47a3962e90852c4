/*
 * A Runnable whose run just calls execute, which does nothing by default, so a subclass overrides
 * one of the two to give the work.
 */
package com.galmeto.kkcommon.util;

/**
 * Work held back until what it needs is there (a room, a surface, a result), then run once by its
 * holder. A task writes its work in run() or in execute(); run() hands on to execute(), so a task
 * that writes execute() may be started through either.
 */
public abstract class PendingTask implements Runnable {

    @Override
    public void run() {
        execute();
    }

    /**
     * Empty by default: a subclass that overrides neither method does nothing when run.
     */
    public void execute() {
    }
}
