/*
 * Maps each tab tag to a TabInfo and swaps fragments in a single FragmentTransaction per tab
 * change: doTabChanged detaches the last tab's fragment and attaches the new one, or instantiates
 * and adds it on its first visit. setup must come first, since addTab needs the context and
 * manager it stores. onAttachedToWindow takes over fragments the manager already holds under the
 * tab tags and detaches all but the current one; tab changes run transactions only while the host
 * is attached. A listener given to setOnTabChangedListener is kept aside and told after the host's
 * own handling.
 */
package com.galmeto.meshow.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * A TabHost whose tab contents are support fragments: the fragment of the current tab is attached
 * to the container, the others are detached (kept by the FragmentManager, so their state stays).
 * The layout holds it as android:id/tabhost with a TabWidget (android:id/tabs, hidden: the
 * NavigationTabBar shows the tabs), an empty android:id/tabcontent and the real container.
 */
public class KKFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /** A tab: its tag, the fragment class to make and the arguments for it. */
    static final class TabInfo {
        final String tag;
        final String className;
        final Bundle args;
        /**
         * Null until the tab is first shown, or until a fragment with its tag is found in the
         * manager.
         */
        Fragment fragment;

        TabInfo(String tag, String className, Bundle args) {
            this.tag = tag;
            this.className = className;
            this.args = args;
        }
    }

    /** Tab content of TabHost's own: an empty view, since the fragments show the content. */
    private static class EmptyContent implements TabContentFactory {
        private final Context context;

        EmptyContent(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            // A zero-size view, so TabHost's own content area takes no space.
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnTabChangeListener onTabChangeListener;
    /**
     * The tab whose fragment is attached; doTabChanged compares against it to skip work when the
     * same tab is picked again.
     */
    private TabInfo lastTab;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; tab changes outside that span run
     * no transactions.
     */
    private boolean attached;

    public KKFragmentTabHost(Context context) {
        super(context, null);
    }

    public KKFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Must run before tabs are added: the fragments go into the view with id containerId. */
    public void setup(Context context, FragmentManager manager, int containerId) {
        // TabHost.setup looks up the tab widget and content views by their framework ids and
        // throws if they are missing from the layout.
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // Registers through the super method, because this class's override only stores the
        // caller's listener.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        // Stored rather than passed to TabHost, so the host stays its own listener and can swap
        // fragments before telling l.
        onTabChangeListener = l;
    }

    /** Adds a tab whose content is a fragment of the class named className. */
    public void addTab(TabSpec tabSpec, String className, Bundle args) {
        // Replaces any content the spec had, since the fragments supply the real content.
        tabSpec.setContent(new EmptyContent(context));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, className, args);
        if (attached) {
            // Added after the host is in a window: a fragment restored by the manager is
            // detached, so only the current tab's shows.
            info.fragment = fragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commit();
            }
        }
        // The TabInfo goes in before addTab(tabSpec), which for the first tab makes it current and
        // calls onTabChanged; doTabChanged must already find it there.
        tabs.add(info);
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null when no tab has been added; the loop and doTabChanged then find no match.
        String currentTab = getCurrentTabTag();
        // Fragments the manager kept (after a recreation) are taken over; the current tab's
        // fragment is attached, the others detached.
        FragmentTransaction ft = null;
        for (TabInfo info : tabs) {
            info.fragment = fragmentManager.findFragmentByTag(info.tag);
            // Fragments that are already detached are left alone; doTabChanged reattaches them
            // when their tab is picked.
            if (info.fragment != null && !info.fragment.isDetached()) {
                if (info.tag.equals(currentTab)) {
                    lastTab = info;
                } else {
                    if (ft == null) {
                        ft = fragmentManager.beginTransaction();
                    }
                    ft.detach(info.fragment);
                }
            }
        }
        // From here on, onTabChanged runs its own transactions.
        attached = true;
        // Adds the current tab's fragment to the same transaction, creating it if the manager had
        // none; after a recreation with tab "b" current, the kept "b" fragment is already lastTab,
        // so nothing is added.
        ft = doTabChanged(currentTab, ft);
        if (ft != null) {
            ft.commit();
            // Runs the commit at once, so the fragments are attached or detached before this
            // method returns.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Before attachment the swap waits; onAttachedToWindow then attaches whichever tab is
        // current.
        if (attached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                // A switch may come from an event while the screen is stopped (its state saved).
                ft.commitAllowingStateLoss();
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        // Scans all tabs; with repeated tags the last one matches.
        for (TabInfo info : tabs) {
            if (info.tag.equals(tabId)) {
                newTab = info;
            }
        }
        // An unknown tag changes nothing and hands back the caller's transaction, which may be
        // null.
        if (newTab == null) {
            return ft;
        }
        if (lastTab != newTab) {
            if (ft == null) {
                ft = fragmentManager.beginTransaction();
            }
            if (lastTab != null && lastTab.fragment != null) {
                // Detached rather than removed, so the fragment stays in the manager and comes
                // back through attach.
                ft.detach(lastTab.fragment);
            }
            if (newTab.fragment == null) {
                // Made from the class name with the tab's args on its first showing, and added
                // under the tab's tag so onAttachedToWindow can find it after a recreation.
                newTab.fragment = Fragment.instantiate(context, newTab.className, newTab.args);
                ft.add(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
            lastTab = newTab;
        }
        // Null when nothing changed and no transaction was passed in, so callers commit only when
        // there is work.
        return ft;
    }
}
