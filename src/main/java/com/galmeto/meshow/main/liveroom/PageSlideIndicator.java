/*
 * Builds one TextView tab per pager title inside a horizontal LinearLayout and keeps the selected
 * index in step with the pager. Page selections and tab taps both end in setSelectedTab, which
 * colors the tabs, lets decorators adjust theirs and centers the selected tab. onDraw underlines
 * the selected tab and lets that tab's decorator draw over it. This view owns the pager's page
 * change callback and forwards all three events to its own listener.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs over a ViewPager: one text per page title in a row that scrolls sideways, the selected
 * one highlighted and underlined. A tap on a tab tells the tab click listener, then turns the
 * pager to it; the pager's page changes go on to the page change listener. A decorator may draw
 * more on one tab (by position).
 */
public class PageSlideIndicator extends HorizontalScrollView {

    public interface TabClickListener {
        void onTabClick(int pos);
    }

    public interface TabDecorator {
        void decorateTab(View tab, int pos);

        /**
         * Receives the scroll offset, the selected position as a float, the view's height and the
         * underline's thickness in pixels, exactly as onDraw passes them.
         */
        void draw(Canvas cv, Paint paint, float scrollX, float position, float h, float r);
    }

    private final LinearLayout tabs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Keyed by tab position and cleared along with the tabs, so decorators must be set again after
     * clearTabs.
     */
    private final SparseArray<TabDecorator> decorators = new SparseArray<TabDecorator>();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private TabClickListener tabClickListener;
    /**
     * Index of the selected tab; it is kept across refresh and clamped to the new tab count.
     */
    private int selected;

    public PageSlideIndicator(Context context) {
        this(context, null);
    }

    public PageSlideIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Without this the scroll view would skip onDraw, and the underline would never be drawn.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setDecorator(int position, TabDecorator decorator) {
        decorators.put(position, decorator);
    }

    public void clearTabs() {
        tabs.removeAllViews();
        decorators.clear();
    }

    public void setViewPager(ViewPager viewPager) {
        this.pager = viewPager;
        // Replaces any listener set on the pager itself; other code should register through this
        // class's setOnPageChangeListener instead.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                setSelectedTab(position);
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs at once from the pager's current adapter; an adapter set later needs
        // another refresh.
        refresh();
    }

    /** Rebuilds the tabs from the pager's titles. */
    public void refresh() {
        tabs.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        // Side padding of 12 dp, e.g. 24 px at density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position);
                    }
                    if (pager != null) {
                        // Jumps without a smooth scroll. The pager's onPageSelected then updates
                        // the selected tab, but it does not fire when the tapped tab is already
                        // current.
                        pager.setCurrentItem(position, false);
                    }
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Clamps the kept index to the last tab: selected 5 with 3 tabs gives 2, and no tabs give
        // 0 for a non-negative index.
        setSelectedTab(Math.min(selected, Math.max(0, tabs.getChildCount() - 1)));
    }

    public void setSelectedTab(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.rgb(255, 144, 1) : Color.DKGRAY);
            TabDecorator decorator = decorators.get(i);
            if (decorator != null) {
                // Each decorator receives its own tab and the selected position, not its own
                // position.
                decorator.decorateTab(tab, position);
            }
        }
        // The selected tab is brought to the middle of the row, so that its neighbours show too.
        final View tab = tabs.getChildAt(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Example: a tab at left 300 px, width 100, in a view 400 px wide scrolls to
                    // 150, leaving 150 px on each side. The call is posted so the widths are laid
                    // out first.
                    scrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(selected);
        if (tab == null) {
            return;
        }
        // Underline 3 dp high along the bottom edge, spanning the selected tab's left to right in
        // the row.
        float h = 3 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.rgb(255, 144, 1));
        canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), paint);
        TabDecorator decorator = decorators.get(selected);
        if (decorator != null) {
            decorator.draw(canvas, paint, getScrollX(), selected, getHeight(), h);
        }
    }
}
