// Stand-in for the support library's GridLayoutManager (android.support.v7.widget), which is not
// served: a LinearLayoutManager of the stand-in, in the given orientation; the span count is not
// laid out, the items go one after another.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
