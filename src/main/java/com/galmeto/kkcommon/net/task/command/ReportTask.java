/*
 * Turns a report into a request: SnsUrlBuilder builds the whole URL from the ReportInfo, a
 * TagCodeParser reads the reply, and the result goes to the callback given at construction.
 */
package com.galmeto.kkcommon.net.task.command;

import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;
import com.galmeto.meshow.userreport.ReportInfo;

/**
 * Sends a report; the result goes to the callback.
 */
public class ReportTask extends NonBlockingTask<TagCodeParser> {

    private final ReportInfo report;

    public ReportTask(Callback2<TagCodeParser> callback, ReportInfo report) {
        super(callback);
        this.report = report;
    }

    @Override
    public String getUrl() {
        // Every report field travels through the URL that SnsUrlBuilder builds.
        return SnsUrlBuilder.reportUrl(report);
    }

    @Override
    public int getId() {
        return 10005091;
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean runsOnMainThread() {
        // Answers true to runsOnMainThread, as FollowTask does.
        return true;
    }
}
