/*
 * A background request whose url carries the task id given at construction; a TagCodeParser reads
 * its result. Flags of 0 and a fixed request id complete it.
 */
package com.galmeto.kkcommon.http.task.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Reports to the server that the user has done a task (10000027 is the daily login check-in), so
 * that it is counted. Only the result code is read.
 */
public class ReportReq extends NonBlockingTask<TagCodeParser> {

    private final long taskId;

    public ReportReq(Context context, long taskId) {
        super(context);
        this.taskId = taskId;
    }

    /** The api entrance with the session values and the task id. */
    @Override
    public String getUrl() {
        // The api id here comes from getId(), so overriding getId changes the url too.
        return UrlBuilder.entrance(getId(), "taskId", taskId);
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    /** A report is silent: a failure shows nothing to the user. */
    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getId() {
        return 51050301;
    }
}
