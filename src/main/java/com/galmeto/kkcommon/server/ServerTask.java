/*
 * Carries one server request's arguments and outcome in a fixed set of slots. A second set of
 * getters reads the same slots under other names, so a value set under one name shows up under
 * every alias. The operation is fixed by the constructor. Equality and hashing use the operation,
 * both ints, both longs and the label, so tasks that differ only in title, payload, detail or
 * state compare equal and hash alike.
 */
package com.galmeto.kkcommon.server;

import android.text.TextUtils;

public class ServerTask {

    /**
     * These are plain public ints, not constants. A task starts at STATE_IDLE, and nothing in this
     * class moves it, so only setState calls change the state.
     */
    public static int STATE_IDLE = 0;
    public static int STATE_RUNNING = 1;
    public static int STATE_DONE = 2;
    public static int STATE_FAILED = 3;

    private String title;

    private Object payload;

    private int state = STATE_IDLE;

    private int code;

    private int progress;

    private long startTime;

    private long endTime;

    private String label;

    private String detail;

    private int operation;

    /**
     * The operation has no setter, so it keeps the value given here; getType returns the same
     * slot.
     */
    public ServerTask(int operation) {
        this.operation = operation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getOperation() {
        return operation;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    // Other names the request handlers use for the same slots: the operation is the type; code,
    // progress, start time, end time, label, detail and payload are the int, second int, long
    // (target id), second long, string (text), second string (extra) and data arguments.

    public int getType() {
        return operation;
    }

    public int getIntArg() {
        return code;
    }

    public int getIntParam() {
        return code;
    }

    public int getIntValue() {
        return code;
    }

    public int getValue() {
        return code;
    }

    public int getSecondIntArg() {
        return progress;
    }

    public int getSecondParam() {
        return progress;
    }

    public long getLongArg() {
        return startTime;
    }

    public long getLongParam() {
        return startTime;
    }

    /**
     * This writes the same slot as setStartTime, so whichever of the two is called last wins.
     */
    public void setLongParam(long value) {
        this.startTime = value;
    }

    public long getTargetId() {
        return startTime;
    }

    public long getSecondLongArg() {
        return endTime;
    }

    /** A flag carried in the end-time slot; 0 when unset. */
    public int getFlag() {
        // The cast keeps only the low 32 bits: an end time of 0x1_0000_0005 yields 5.
        return (int) endTime;
    }

    public String getStringArg() {
        return label;
    }

    public String getStringParam() {
        return label;
    }

    public String getText() {
        return label;
    }

    public String getSecondStringArg() {
        return detail;
    }

    public String getExtra() {
        return detail;
    }

    public String getExtraParam() {
        return detail;
    }

    public void setExtra(String extra) {
        this.detail = extra;
    }

    public Object getData() {
        return payload;
    }

    @Override
    public boolean equals(Object task) {
        if (task instanceof ServerTask) {
            ServerTask serverTask = (ServerTask) task;
            // TextUtils.equals treats two null labels as equal and a null against a non-null label
            // as unequal. Payload, title, detail and state are not compared.
            return serverTask.getOperation() == operation && serverTask.getCode() == code
                    && serverTask.getProgress() == progress && serverTask.getStartTime() == startTime
                    && serverTask.getEndTime() == endTime && TextUtils.equals(serverTask.getLabel(), label);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = operation;
        result = 31 * result + code;
        result = 31 * result + progress;
        // Folds each long's high half into its low half: 0x1_0000_0002 gives 1 ^ 2 = 3. A null
        // label adds 0, and the fields used match those equals compares.
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows only the operation, so two different tasks with the same operation print alike.
        return "ServerTask:[operation=" + operation + "]";
    }
}
