// Stand-in for TuSDK's filter graph node (an output with targets): TuSDK, a GPU image filter
// SDK, can't be had here. It keeps which filter feeds which input; nothing is drawn.
package org.lasque.tusdk.core.seles.filters;

import java.util.LinkedHashMap;
import java.util.Map;

public class SelesOutput {

    protected final Map<SelesOutput, Integer> targets = new LinkedHashMap<>();

    public void addTarget(SelesOutput target) {
        addTarget(target, 0);
    }

    public void addTarget(SelesOutput target, int inputIndex) {
        targets.put(target, inputIndex);
    }
}
