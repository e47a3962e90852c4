/*
 * Sends the task id under the tag 51010303 and reads the answer with a CheckInParser. Only the
 * context goes to NonBlockingTask, and it runs on the main thread.
 */
package com.galmeto.kkcommon.net.task.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.CheckInParser;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Claims a finished task's reward (the task's id; a check-in's task claims today's reward). The
 * answer is the task list and check-ins as they stand after it, with the user's gold coins; it has
 * no callback of its own, so it goes to every registered callback (CallbackManager) under its id.
 */
public class ClaimRewardTask extends NonBlockingTask<CheckInParser> {

    private final long taskId;

    public ClaimRewardTask(Context context, long taskId) {
        super(context);
        this.taskId = taskId;
    }

    @Override
    public String getUrl() {
        // The tag is written here and again in getId, so changing one without the other sends the
        // request under one id and reports it under another.
        return UrlBuilder.entrance(51010303, "taskId", taskId);
    }

    @Override
    public int getId() {
        return 51010303;
    }

    @Override
    public CheckInParser createResult() {
        // The reply is a CheckInParser, the type a check-in screen also reads, so the same handler
        // can take it.
        return new CheckInParser();
    }

    @Override
    public boolean runsOnMainThread() {
        // Main thread, like the other NonBlockingTask requests here that set this.
        return true;
    }
}
