/*
 * Adds alias accessors to ReportInfo without holding any state of its own: setReportType forwards
 * to setType, and getTarget forwards to getTargetInfo.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.meshow.userreport.ReportInfo;

/**
 * Same as ReportInfo, with other names for the report type and the target.
 */
public class ReportParams extends ReportInfo {

    public void setReportType(int type) {
        setType(type);
    }

    public String getTarget() {
        return getTargetInfo();
    }
}
