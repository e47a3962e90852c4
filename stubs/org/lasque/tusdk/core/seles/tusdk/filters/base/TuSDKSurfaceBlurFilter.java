// Stand-in for TuSDK's surface blur filter: TuSDK can't be had here; it keeps its blur size and
// threshold, within maximums of its own choosing.
package org.lasque.tusdk.core.seles.tusdk.filters.base;

import org.lasque.tusdk.core.seles.filters.SelesFilter;

public class TuSDKSurfaceBlurFilter extends SelesFilter {

    private float blurSize, thresholdLevel;

    public TuSDKSurfaceBlurFilter(boolean live) {
    }

    public float getMaxBlursize() {
        return 5f;
    }

    public float getMaxThresholdLevel() {
        return 5f;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = Math.min(blurSize, getMaxBlursize());
    }

    public void setThresholdLevel(float thresholdLevel) {
        this.thresholdLevel = Math.min(thresholdLevel, getMaxThresholdLevel());
    }
}
