// Stand-in for the support library's RecyclerView (android.support.v7.widget), which is not served:
// a small working list. It makes and binds one holder per adapter position, has its layout manager
// place them (a column, a row or a grid), keeps the items that show attached as children, and
// scrolls by touch or by the scroll calls. Views are not recycled and changes are not animated.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
    private OnScrollListener scrollListener;
    private final State state = new State();

    /** The holder of each adapter position, in order. */
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    /** Where the layout manager put each item, in content coordinates (padding excluded). */
    private final List<Rect> itemBounds = new ArrayList<Rect>();
    private int contentLength;
    /** How far the content is scrolled along the layout manager's axis. */
    private int offset;
    private int scrollState = SCROLL_STATE_IDLE;
    private int firstShown = NO_POSITION;
    private int lastShown = NO_POSITION;

    private final int touchSlop;
    private float lastTouch;
    private boolean dragging;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (holders.size() != adapter.getItemCount()) {
                rebuild();
                return;
            }
            for (int i = positionStart; i < positionStart + itemCount && i < holders.size(); i++) {
                ViewHolder holder = holders.get(i);
                if (holder.itemViewType != adapter.getItemViewType(i)) {
                    rebuild();
                    return;
                }
                bind(holder, i);
            }
            requestLayout();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        state.owner = this;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(observer);
        }
        this.adapter = adapter;
        offset = 0;
        if (adapter != null) {
            adapter.observers.add(observer);
        }
        rebuild();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        if (layout != null) {
            // The manager is taken over even if another list holds it, where the library throws
            // IllegalArgumentException for a LayoutManager already attached to a RecyclerView.
            layout.recyclerView = this;
        }
        offset = 0;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Changes are not animated here: the animator is not used. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /** The one listener of the old API; it is told along with those added. */
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        setWillNotDraw(false);
        requestLayout();
    }

    public int getChildLayoutPosition(View child) {
        return getChildAdapterPosition(child);
    }

    public int getChildAdapterPosition(View child) {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).itemView == child) {
                return i;
            }
        }
        return NO_POSITION;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Every position has a holder here, so one is returned on screen or not, where the library
        // finds only holders whose views are children and gives null for the others.
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public void scrollToPosition(int position) {
        moveTo(startOf(position), false);
    }

    public void smoothScrollToPosition(int position) {
        // Both smooth calls jump to the target at once and never enter SCROLL_STATE_SETTLING,
        // where the library moves over several frames while settling.
        moveTo(startOf(position), true);
    }

    public void smoothScrollBy(int dx, int dy) {
        scrollBy(dx, dy);
    }

    @Override
    public void scrollBy(int x, int y) {
        if (layoutManager == null) {
            return;
        }
        moveTo(offset + (layoutManager.isVertical() ? y : x), true);
    }

    @Override
    public int computeVerticalScrollOffset() {
        return layoutManager != null && layoutManager.isVertical() ? offset : 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return layoutManager != null && layoutManager.isVertical() ? viewport() : 0;
    }

    @Override
    public int computeVerticalScrollRange() {
        return layoutManager != null && layoutManager.isVertical() ? contentLength : 0;
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return layoutManager != null && !layoutManager.isVertical() ? offset : 0;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return layoutManager != null && !layoutManager.isVertical() ? viewport() : 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return layoutManager != null && !layoutManager.isVertical() ? contentLength : 0;
    }

    /** Makes a holder for every position again, keeping old holders of the same view type. */
    private void rebuild() {
        List<ViewHolder> old = new ArrayList<ViewHolder>(holders);
        holders.clear();
        int count = adapter != null ? adapter.getItemCount() : 0;
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = null;
            for (int j = 0; j < old.size(); j++) {
                if (old.get(j).itemViewType == type) {
                    holder = old.remove(j);
                    break;
                }
            }
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.itemViewType = type;
            }
            holders.add(holder);
            bind(holder, i);
        }
        for (ViewHolder holder : old) {
            if (holder.itemView.getParent() == this) {
                removeViewInLayout(holder.itemView);
            }
            holder.position = NO_POSITION;
        }
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder holder, int position) {
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    private int viewport() {
        if (layoutManager != null && !layoutManager.isVertical()) {
            return getWidth() - getPaddingLeft() - getPaddingRight();
        }
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxOffset() {
        return Math.max(0, contentLength - viewport());
    }

    private int startOf(int position) {
        if (position < 0 || position >= itemBounds.size() || layoutManager == null) {
            return offset;
        }
        Rect r = itemBounds.get(position);
        return layoutManager.isVertical() ? r.top : r.left;
    }

    private void moveTo(int target, boolean notify) {
        int old = offset;
        offset = Math.max(0, Math.min(target, maxOffset()));
        if (getWidth() == 0 && getHeight() == 0) {
            // Not laid out yet: the first layout places the items at this offset.
            offset = Math.max(0, target);
        }
        placeChildren();
        int moved = offset - old;
        if (moved != 0 || !notify) {
            boolean vertical = layoutManager == null || layoutManager.isVertical();
            dispatchScrolled(vertical ? 0 : moved, vertical ? moved : 0);
        }
    }

    private void dispatchScrolled(int dx, int dy) {
        if (scrollListener != null) {
            scrollListener.onScrolled(this, dx, dy);
        }
        for (OnScrollListener l : new ArrayList<OnScrollListener>(scrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(this, newState);
        }
        for (OnScrollListener l : new ArrayList<OnScrollListener>(scrollListeners)) {
            l.onScrollStateChanged(this, newState);
        }
    }

    /** The extra space the decorations ask around the item at position. */
    Rect insetsOf(View view) {
        Rect total = new Rect();
        Rect one = new Rect();
        for (ItemDecoration d : decorations) {
            one.setEmpty();
            d.getItemOffsets(one, view, this, state);
            total.left += one.left;
            total.top += one.top;
            total.right += one.right;
            total.bottom += one.bottom;
        }
        return total;
    }

    List<ViewHolder> holders() {
        return holders;
    }

    /** The item's layout params, made fit for this list first where they are missing or of another kind. */
    MarginLayoutParams paramsOf(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof MarginLayoutParams)) {
            lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
            view.setLayoutParams(lp);
        }
        return (MarginLayoutParams) lp;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        itemBounds.clear();
        contentLength = 0;
        int width = 0;
        int height = 0;
        if (layoutManager != null && !holders.isEmpty()) {
            int[] size = layoutManager.measureItems(this, widthSpec, heightSpec, itemBounds);
            width = size[0];
            height = size[1];
            contentLength = layoutManager.isVertical() ? height : width;
        }
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        offset = Math.max(0, Math.min(offset, maxOffset()));
        placeChildren();
        int first = firstShown;
        int last = lastShown;
        updateShownRange();
        if (first != firstShown || last != lastShown) {
            // As the real list does, a layout that changes the items on screen is told as a
            // scroll by nothing.
            post(new Runnable() {
                @Override
                public void run() {
                    dispatchScrolled(0, 0);
                }
            });
        }
    }

    /** Lays the items out at the current offset; those on screen are the children, in order. */
    private void placeChildren() {
        if (layoutManager == null || itemBounds.size() != holders.size()) {
            return;
        }
        boolean vertical = layoutManager.isVertical();
        int dx = getPaddingLeft() - (vertical ? 0 : offset);
        int dy = getPaddingTop() - (vertical ? offset : 0);
        int viewport = viewport();
        int index = 0;
        for (int i = 0; i < holders.size(); i++) {
            View view = holders.get(i).itemView;
            Rect r = itemBounds.get(i);
            int start = vertical ? r.top - offset : r.left - offset;
            int end = vertical ? r.bottom - offset : r.right - offset;
            boolean shown = end > 0 && start < viewport;
            if (shown) {
                if (view.getParent() != this) {
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    addViewInLayout(view, index, lp != null ? lp : generateDefaultLayoutParams(), true);
                }
                view.layout(r.left + dx, r.top + dy, r.right + dx, r.bottom + dy);
                index++;
            } else if (view.getParent() == this) {
                removeViewInLayout(view);
            }
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getChildAdapterPosition(child) == NO_POSITION) {
                removeViewInLayout(child);
            }
        }
        updateShownRange();
        invalidate();
    }

    private void updateShownRange() {
        firstShown = NO_POSITION;
        lastShown = NO_POSITION;
        if (getChildCount() > 0) {
            firstShown = getChildAdapterPosition(getChildAt(0));
            lastShown = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        }
    }

    /** The first adapter position on screen, or NO_POSITION before layout. */
    int firstShown() {
        return firstShown;
    }

    int lastShown() {
        return lastShown;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : decorations) {
            d.onDraw(c, this, state);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (ItemDecoration d : decorations) {
            d.onDrawOver(canvas, this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (layoutManager == null) {
            return false;
        }
        float pos = layoutManager.isVertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = pos;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag is taken from a child here only when the content is longer than the
                // viewport, where the library's linear list takes it once the move passes the
                // touch slop, whatever the length.
                if (!dragging && Math.abs(pos - lastTouch) > touchSlop && maxOffset() > 0) {
                    dragging = true;
                    lastTouch = pos;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (layoutManager == null) {
            return false;
        }
        float pos = layoutManager.isVertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = pos;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(pos - lastTouch) > touchSlop) {
                    dragging = true;
                    lastTouch = pos;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    int delta = (int) (lastTouch - pos);
                    lastTouch = pos;
                    moveTo(offset + delta, true);
                }
                return true;
            // Lifting the finger stops the list where it is and goes idle at once, where the
            // library keeps moving with the release speed in SCROLL_STATE_SETTLING before it goes
            // idle.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (layoutManager != null && !layoutManager.isVertical()) {
            return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Told when the data of an adapter changes. */
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<AdapterDataObserver> observers = new ArrayList<AdapterDataObserver>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_POSITION;
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<AdapterDataObserver>(observers)) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<AdapterDataObserver>(observers)) {
                o.onItemRangeChanged(positionStart, itemCount);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The old name of getLayoutPosition. */
        public final int getPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    /**
     * Places the items of a list: measures each item view and gives its bounds in content
     * coordinates. Subclasses choose the arrangement.
     */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        abstract boolean isVertical();

        /**
         * Measures the items of parent and puts the bounds of each in out, in position order;
         * returns the width and height of the whole content.
         */
        abstract int[] measureItems(RecyclerView parent, int widthSpec, int heightSpec, List<Rect> out);

        public int getItemCount() {
            return recyclerView != null && recyclerView.adapter != null ? recyclerView.adapter.getItemCount() : 0;
        }

        public int getChildCount() {
            return recyclerView != null ? recyclerView.getChildCount() : 0;
        }

        public View getChildAt(int index) {
            return recyclerView != null ? recyclerView.getChildAt(index) : null;
        }

        public void scrollToPosition(int position) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    /** How item changes are animated; this list does not animate them. */
    public abstract static class ItemAnimator {
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class State {
        RecyclerView owner;

        public int getItemCount() {
            return owner != null && owner.adapter != null ? owner.adapter.getItemCount() : 0;
        }
    }
}
