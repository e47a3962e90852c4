/*
 * Sends a task id under the tag from getId; the URL reuses getId, so the two cannot drift apart.
 * TaskParser reads the reply.
 */
package com.galmeto.kkcommon.net.task.req;

import android.content.Context;

import com.galmeto.kkcommon.net.http.parser.TaskParser;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Reports a promotion task (for example the check-in task 10000027) for the logged-in user. It has
 * no callback of its own: the reply goes to every callback registered with CallbackManager.
 */
public class PromoTaskReq extends NonBlockingTask<TaskParser> {

    private final long taskId;

    public PromoTaskReq(Context context, long taskId) {
        // Only the context reaches NonBlockingTask; there is no callback parameter.
        super(context);
        this.taskId = taskId;
    }

    @Override
    public String getUrl() {
        // The task id is the only parameter, under the key taskId.
        return UrlBuilder.entrance(getId(), "taskId", taskId);
    }

    @Override
    public int getId() {
        return 52060103;
    }

    @Override
    public TaskParser createResult() {
        return new TaskParser();
    }
}
