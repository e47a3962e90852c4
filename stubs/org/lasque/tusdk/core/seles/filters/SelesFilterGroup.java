// Stand-in for TuSDK's SelesFilterGroup (filters chained as one): TuSDK can't be had here. It
// keeps its filters, the first and the last; the parameter calls are the subclass's to handle.
package org.lasque.tusdk.core.seles.filters;

import android.graphics.PointF;
import android.graphics.RectF;

import org.lasque.tusdk.core.seles.SelesParameters;

import java.util.ArrayList;
import java.util.List;

public class SelesFilterGroup extends SelesOutput {

    protected final List<SelesOutput> filters = new ArrayList<>();
    protected SelesOutput[] initialFilters;
    protected SelesOutput terminalFilter;

    public void addFilter(SelesOutput filter) {
        filters.add(filter);
    }

    public void setInitialFilters(SelesOutput... initial) {
        initialFilters = initial;
    }

    public void setTerminalFilter(SelesOutput terminal) {
        terminalFilter = terminal;
    }

    public void setBenchmarkTime(long millis) {
    }

    public void setEnableAutoplayMode(boolean enableAutoplayMode) {
    }

    public void updateFaceFeatures(PointF[] faces, float count) {
    }

    public void setDisplayRect(RectF rectF, float outputRatio) {
    }

    protected void submitFilterArg(SelesParameters.FilterArg arg) {
    }

    protected SelesParameters initParams(SelesParameters parameters) {
        return parameters == null ? new SelesParameters() : parameters;
    }
}
