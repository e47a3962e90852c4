/*
 * Wires a KKFragmentTabHost and a NavigationTabBar to the same five tags, added to both in one
 * loop so that a tab's index is the same in each. A bar tap calls setCurrentTab on the host. The
 * host's change listener then marks the bar item selected and passes the tag on to the outside
 * listener, so selection flows from bar to host and back to bar. Badges are set by tag through the
 * static index lookup. After destroy every reference is null, and the public methods fall back to
 * doing nothing or returning defaults through their null checks.
 */
package com.galmeto.meshow.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmeto.meshow.dynamic.DynamicListFragment;
import com.galmeto.meshow.main.VideoChatFragment;
import com.galmeto.meshow.main.homeFrag.HomeFragment;
import com.galmeto.meshow.main.me.MeFragment;
import com.galmeto.pdb.R;

/**
 * The main screen's tabs: "live", "videochat", "dis", "news" and "me", in this order. The
 * KKFragmentTabHost shows the current tab's fragment, the NavigationTabBar the tab items with
 * their badges; a tap on an item switches the host, and the host's changes select the item.
 * The "news" tab, which has no fragment of its own, shows a plain fragment with its title.
 */
public class NavigationTabManager {
    /**
     * Index i of TAGS, TITLES, ICONS and FRAGMENTS describes the same tab, so the four arrays must
     * keep the same length and order.
     */
    static final String[] TAGS = {"live", "videochat", "dis", "news", "me"};
    private static final int[] TITLES = {R.string.kk_main_tab_live, R.string.kk_main_tab_videochat,
            R.string.kk_main_tab_dis, R.string.kk_main_tab_news, R.string.kk_main_tab_me};
    private static final int[] ICONS = {R.drawable.kk_main_tab_live, R.drawable.kk_main_tab_videochat,
            R.drawable.kk_main_tab_dis, R.drawable.kk_main_tab_news, R.drawable.kk_main_tab_me};
    /** The fragment of each tab. */
    private static final String[] FRAGMENTS = {HomeFragment.class.getName(), VideoChatFragment.class.getName(),
            DynamicListFragment.class.getName(), TitleFragment.class.getName(), MeFragment.class.getName()};

    /** The content of a tab that has no fragment of its own: its title, centred. */
    public static class TitleFragment extends Fragment {
        static final String KEY_TITLE = "title";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(18);
            Bundle args = getArguments();
            // A fragment created without arguments shows no text instead of failing.
            text.setText(args == null ? null : args.getString(KEY_TITLE));
            return text;
        }
    }

    private KKFragmentTabHost tabHost;
    private NavigationTabBar tabBar;
    private View line;
    private TabHost.OnTabChangeListener listener;
    private String savedTag;

    public NavigationTabManager(FragmentActivity activity, KKFragmentTabHost tabHost, NavigationTabBar tabBar,
                                View line, String tabType) {
        this.tabHost = tabHost;
        this.tabBar = tabBar;
        this.line = line;
        // setup must come before any addTab; the id names the container the tab fragments are
        // placed in.
        tabHost.setup(activity, activity.getSupportFragmentManager(), R.id.kk_main_tab_content);
        for (int i = 0; i < TAGS.length; i++) {
            Bundle args = new Bundle();
            // Every tab's fragment gets its title in its arguments; only TitleFragment reads it.
            args.putString(TitleFragment.KEY_TITLE, activity.getString(TITLES[i]));
            tabHost.addTab(tabHost.newTabSpec(TAGS[i]).setIndicator(TAGS[i]), FRAGMENTS[i], args);
            tabBar.addTab(TAGS[i], TITLES[i], ICONS[i]);
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // indexOf on the static TAGS matches the bar's indices because both were filled in
                // TAGS order; an unknown tag gives -1, which leaves no item selected.
                NavigationTabManager.this.tabBar.setSelectedTab(indexOf(tabId));
                if (listener != null) {
                    listener.onTabChanged(tabId);
                }
            }
        });
        tabBar.setOnTabSelectedListener(new NavigationTabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                if (NavigationTabManager.this.tabHost != null) {
                    // The host's change listener, not this call, updates the bar.
                    NavigationTabManager.this.tabHost.setCurrentTab(index);
                }
            }
        });
        int first = indexOf(tabType);
        // An unknown or null tabType starts on the first tab, "live".
        tabHost.setCurrentTab(first < 0 ? 0 : first);
        // Sets the bar from the host directly, so the starting selection does not depend on the
        // change listener having fired.
        tabBar.setSelectedTab(tabHost.getCurrentTab());
        line.setVisibility(View.VISIBLE);
    }

    private static int indexOf(String tag) {
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    /** Told after each tab change, with the new tab's tag. */
    public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentIndex() {
        return tabHost == null ? -1 : tabHost.getCurrentTab();
    }

    public String getCurrentTag() {
        // Empty after destroy; switchTab ignores an empty tag, so a state saved then restores to
        // nothing.
        return tabHost == null ? "" : tabHost.getCurrentTabTag();
    }

    /** Switches to the tab with this tag; an unknown tag is ignored. */
    public void switchTab(String tag) {
        int index = indexOf(tag);
        if (tabHost != null && index >= 0) {
            tabHost.setCurrentTab(index);
        }
    }

    /** Shows count on the tab's badge; 0 or less hides it. */
    public void setBadge(String tag, int count) {
        if (tabBar != null) {
            // An unknown tag gives index -1, which setBadge ignores.
            tabBar.setBadge(indexOf(tag), count);
        }
    }

    /** Sets every tab's badge to count. */
    public void resetBadges(int count) {
        if (tabBar != null) {
            for (int i = 0; i < TAGS.length; i++) {
                // A count of 0 or less hides every badge.
                tabBar.setBadge(i, count);
            }
        }
    }

    /** count items of the tab were read: its badge goes down by as many. */
    public void setReadCount(String tag, int count) {
        if (tabBar != null) {
            int index = indexOf(tag);
            // For example, a badge of 5 with 2 read becomes 3; with 7 read it goes to -2, which is
            // stored as 0 and hidden. An unknown tag reads 0 and the write is then ignored.
            tabBar.setBadge(index, tabBar.getBadge(index) - count);
        }
    }

    /** Keeps the current tab, for restoreState. */
    public void saveState() {
        savedTag = getCurrentTag();
    }

    /** Goes back to the tab saveState kept, once; nothing when none was kept. */
    public void restoreState() {
        if (savedTag != null) {
            switchTab(savedTag);
            // Cleared so that a second restoreState does nothing until saveState runs again.
            savedTag = null;
        }
    }

    /** Draws the bar again for the current tab. */
    public void refresh() {
        if (tabBar != null && tabHost != null) {
            tabBar.setSelectedTab(tabHost.getCurrentTab());
        }
    }

    public void destroy() {
        if (tabHost != null) {
            // The listeners are removed before the references are dropped, so later taps or host
            // changes reach neither this object nor the outside listener.
            tabHost.setOnTabChangedListener(null);
        }
        if (tabBar != null) {
            tabBar.setOnTabSelectedListener(null);
        }
        listener = null;
        tabHost = null;
        tabBar = null;
        line = null;
    }
}
