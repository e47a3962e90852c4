/*
 * Holds a task id and its state as two public ints.
 */
package com.galmeto.meshow.struct;

/**
 * A task of the new-user task list; state 0 is a task still to do.
 */
public class NewUserTask {
    public int taskId;
    public int state;
}
