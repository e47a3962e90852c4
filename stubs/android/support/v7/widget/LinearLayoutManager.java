// Stand-in for the support library's LinearLayoutManager (android.support.v7.widget), which is not
// served: places the items of a RecyclerView one after another in a column or a row. Reverse
// layout is not supported.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Any orientation other than VERTICAL lays out as a row here, where the library throws
        // IllegalArgumentException for a value that is neither HORIZONTAL nor VERTICAL.
        this.orientation = orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    @Override
    boolean isVertical() {
        return orientation == VERTICAL;
    }

    /** The first adapter position that shows, or RecyclerView.NO_POSITION. */
    public int findFirstVisibleItemPosition() {
        return recyclerView != null ? recyclerView.firstShown() : RecyclerView.NO_POSITION;
    }

    /** The last adapter position that shows, or RecyclerView.NO_POSITION. */
    public int findLastVisibleItemPosition() {
        return recyclerView != null ? recyclerView.lastShown() : RecyclerView.NO_POSITION;
    }

    @Override
    int[] measureItems(RecyclerView parent, int widthSpec, int heightSpec, List<Rect> out) {
        boolean vertical = isVertical();
        int padW = parent.getPaddingLeft() + parent.getPaddingRight();
        int padH = parent.getPaddingTop() + parent.getPaddingBottom();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int along = 0;
        int across = 0;
        for (RecyclerView.ViewHolder holder : parent.holders()) {
            View v = holder.itemView;
            ViewGroup.MarginLayoutParams lp = parent.paramsOf(v);
            Rect in = parent.insetsOf(v);
            int extraW = in.left + in.right + lp.leftMargin + lp.rightMargin;
            int extraH = in.top + in.bottom + lp.topMargin + lp.bottomMargin;
            if (vertical) {
                v.measure(ViewGroup.getChildMeasureSpec(widthSpec, padW + extraW, lp.width),
                        ViewGroup.getChildMeasureSpec(unspecified, extraH, lp.height));
                int left = in.left + lp.leftMargin;
                int top = along + in.top + lp.topMargin;
                out.add(new Rect(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight()));
                along = top + v.getMeasuredHeight() + lp.bottomMargin + in.bottom;
                across = Math.max(across, left + v.getMeasuredWidth() + lp.rightMargin + in.right);
            } else {
                v.measure(ViewGroup.getChildMeasureSpec(unspecified, extraW, lp.width),
                        ViewGroup.getChildMeasureSpec(heightSpec, padH + extraH, lp.height));
                int left = along + in.left + lp.leftMargin;
                int top = in.top + lp.topMargin;
                out.add(new Rect(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight()));
                along = left + v.getMeasuredWidth() + lp.rightMargin + in.right;
                across = Math.max(across, top + v.getMeasuredHeight() + lp.bottomMargin + in.bottom);
            }
        }
        return vertical ? new int[]{across, along} : new int[]{along, across};
    }
}
