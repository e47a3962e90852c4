// Stand-in for TuSDK's colour-mix filter: TuSDK can't be had here; it keeps its mix amount.
package org.lasque.tusdk.core.seles.tusdk.filters.colors;

import org.lasque.tusdk.core.seles.filters.SelesFilter;

public class TuSDKColorMixedFilter extends SelesFilter {

    private float mixed;

    public void setMixed(float mixed) {
        this.mixed = mixed;
    }
}
