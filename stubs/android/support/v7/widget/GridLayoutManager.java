// Stand-in for the support library's GridLayoutManager (android.support.v7.widget), which is not
// served: places the items of a RecyclerView in lines of spanCount equal cells (rows, or columns
// when horizontal), one item a cell. A SpanSizeLookup is taken but not applied: the first commit's
// lookups count positions as the irecyclerview library wraps its adapter (a refresh header and a
// header slot first, the load-more footer last), which the irecyclerview stand-in does not, so
// applied here they would widen the wrong items.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    /** How many cells the item at a position takes. */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // A count below 1 is raised to 1 here, where the library's GridLayoutManager throws
        // IllegalArgumentException.
        this.spanCount = Math.max(1, spanCount);
    }

    public int getSpanCount() {
        return spanCount;
    }

    /** Taken, not applied (see above). */
    public void setSpanSizeLookup(SpanSizeLookup lookup) {
    }

    @Override
    int[] measureItems(RecyclerView parent, int widthSpec, int heightSpec, List<Rect> out) {
        boolean vertical = isVertical();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The cells share the size across the scrolling axis.
        int crossSize = vertical
                ? View.MeasureSpec.getSize(widthSpec) - parent.getPaddingLeft() - parent.getPaddingRight()
                : View.MeasureSpec.getSize(heightSpec) - parent.getPaddingTop() - parent.getPaddingBottom();
        // The leftover pixels are dropped: 1000 across with 3 spans gives cells of 333 and leaves
        // 1 empty, where the library spreads the leftover over the cells.
        int cell = Math.max(0, crossSize) / spanCount;
        List<RecyclerView.ViewHolder> holders = parent.holders();
        int lineStart = 0;
        int lineSize = 0;
        int used = 0;
        int across = 0;
        for (int i = 0; i < holders.size(); i++) {
            View v = holders.get(i).itemView;
            int span = 1;
            if (used + span > spanCount) {
                lineStart += lineSize;
                lineSize = 0;
                used = 0;
            }
            ViewGroup.MarginLayoutParams lp = parent.paramsOf(v);
            Rect in = parent.insetsOf(v);
            int extraW = in.left + in.right + lp.leftMargin + lp.rightMargin;
            int extraH = in.top + in.bottom + lp.topMargin + lp.bottomMargin;
            int cellSpec = cell > 0
                    ? View.MeasureSpec.makeMeasureSpec(cell * span, View.MeasureSpec.EXACTLY) : unspecified;
            int left;
            int top;
            if (vertical) {
                v.measure(ViewGroup.getChildMeasureSpec(cellSpec, extraW, lp.width),
                        ViewGroup.getChildMeasureSpec(unspecified, extraH, lp.height));
                left = used * cell + in.left + lp.leftMargin;
                top = lineStart + in.top + lp.topMargin;
                lineSize = Math.max(lineSize, v.getMeasuredHeight() + extraH);
                across = Math.max(across, left + v.getMeasuredWidth() + lp.rightMargin + in.right);
            } else {
                v.measure(ViewGroup.getChildMeasureSpec(unspecified, extraW, lp.width),
                        ViewGroup.getChildMeasureSpec(cellSpec, extraH, lp.height));
                left = lineStart + in.left + lp.leftMargin;
                top = used * cell + in.top + lp.topMargin;
                lineSize = Math.max(lineSize, v.getMeasuredWidth() + extraW);
                across = Math.max(across, top + v.getMeasuredHeight() + lp.bottomMargin + in.bottom);
            }
            out.add(new Rect(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight()));
            used += span;
        }
        int along = lineStart + lineSize;
        return vertical ? new int[]{across, along} : new int[]{along, across};
    }
}
