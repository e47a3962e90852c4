/*
 * Adds nothing to ReportTask: its one constructor passes the callback and the report straight to
 * ReportTask's.
 */
package com.galmeto.kkcommon.net.task.command;

import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.struct.ReportParams;
import com.galmeto.kkcommon.task.Callback2;

/**
 * Same as ReportTask.
 */
public class ReportCommand extends ReportTask {

    public ReportCommand(Callback2<TagCodeParser> callback, ReportParams report) {
        super(callback, report);
    }
}
