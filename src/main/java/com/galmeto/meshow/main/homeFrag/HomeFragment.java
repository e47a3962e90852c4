/*
 * Builds and runs the home screen: a pager of channel tabs with a sliding tab indicator, a search
 * button, a start-broadcast button, a category menu in a shared popup panel, and helper panels
 * such as followed actors, a bonus bar and guides. On first activity creation it wires the views,
 * creates HomeModel and asks it for the channel list. The model answers through onHomeDataLoaded,
 * which rebuilds the tab fragments and reuses existing ones by type. Registered with
 * CallbackManager, it receives results in onResult and dispatches them by flag to reload data,
 * refresh the current tab or drive the bonus bar. currentTab, skipTabSelect and pendingTabClick
 * are shared by selectTab, the tab-click listener and the page-change listener to decide which
 * analytics event a page change sends.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.net.task.command.Command;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.kkcommon.util.permission.group.PermissionType;
import com.galmeto.kkcommon.live.PlaybackManager;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.area.AreaSelectActivity;
import com.galmeto.meshow.main.OnLiveRoomActivity;
import com.galmeto.meshow.main.bonus.BonusBar;
import com.galmeto.meshow.main.homeFrag.fragment.CityChannelFragment;
import com.galmeto.meshow.main.homeFrag.i.HomeInterface;
import com.galmeto.meshow.main.homeFrag.m.HomeModel;
import com.galmeto.meshow.main.liveroom.PageSlideIndicator;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.main.search.SearchActivity;
import com.galmeto.meshow.room.poplayout.RoomPopupPanel;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.galmeto.meshow.struct.HomeItem;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements Callback2<BaseParser>, HomeInterface.HomeView {
    private View rootView;
    private HomeModel homeModel;
    private TopGuideController roomPopup;
    /**
     * Handed to every tab fragment through setUpdateHandle in onHomeDataLoaded; of its three
     * callbacks only onUpdate acts, reloading the followed-actors panel.
     */
    PullToRefresh.UpdateHandle refreshListener = new PullToRefresh.UpdateHandle() {
        @Override
        public void onStart() {
        }

        @Override
        public void onUpdate() {
            if (liveTips != null) {
                liveTips.loadActors();
            }
        }

        @Override
        public void onStop() {

        }
    };
    /**
     * Cleared only by selectTab once the list has more than three tabs, so the "99" first-switch
     * event is sent at most once per fragment instance.
     */
    private boolean firstSwitch = true;
    private String eventKey;
    private PlaybackManager loginManager;
    /**
     * Index into tabFragments, not a tab type; stays -1 until a page is selected or selectTab(0)
     * runs on a list of more than three tabs.
     */
    public int currentTab = -1;
    private RelativeLayout topView;
    private View menuButton;
    private View startButton;
    /**
     * Set by the indicator's click listener before the pager changes page, so onPageSelected can
     * tell a tap from a swipe; cleared when a tapped page is selected.
     */
    private boolean pendingTabClick;
    private TipView tipView;
    private View searchButton;
    private CategoryMenu categoryMenu;
    /**
     * True only when onCreateView runs again with an already inflated rootView; onViewCreated and
     * onActivityCreated then return early so listeners and panels are not built twice.
     */
    private boolean viewCreated;
    private MyActorsPanel liveTips;
    private BonusBar bonusBar;
    private boolean hasBeenShown = false;
    /**
     * Mirrors the visibility of the followed-actors panel; the guide overlay is hidden only while
     * this is false.
     */
    private boolean popupShowing = false;
    private PopupHost popupPanel;
    private boolean popupShowingFlag = false;
    /**
     * Set by selectTab so the onPageSelected call caused by a programmatic switch sends no
     * analytics and just consumes the flag.
     */
    private boolean skipTabSelect = false;
    private boolean skipTabSelectFlag = false;
    private boolean showFirstTip;
    private GuidePanel guideOverlay;
    private boolean showGuide;
    /**
     * Set when a tab first shows and the actors panel slides in; consumePendingRefresh clears it
     * and slides the panel back out.
     */
    private boolean needsRefresh;
    private AnswerForeshowManager floatingEntry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same rootView is returned for every view creation, so if it is still attached to an
        // earlier container it must be detached first or adding it again would fail.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            // True only when an already inflated view is being reused, which is when the later
            // lifecycle callbacks must skip initialisation.
            viewCreated = rootView != null;
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.kk_home_551_fragment, container, false);
            }
            // topView is assigned only in initViews, so this runs only on a re-creation after the
            // views were first wired.
            if (topView != null) {
                consumePendingRefresh(false);
            }
        }
        return rootView;
    }

    /**
     * Displays the guide popup panel
     */
    private void showRoomPopup() {
        // Built lazily once; a guide click turns the setting off, dismisses the shared popup panel
        // and checks again for a pending popup.
        if (roomPopup == null) {
            roomPopup = new TopGuideController(getContext(), popupPanel, new TopGuideController.GuideClickListener() {
                @Override
                public void onGuideClick() {
                    AppSettings.getSettings().setTopGuideEnabled(false);
                    popupPanel.dismiss();
                    showPopupIfNeeded();
                }
            });
        }
        roomPopup.showGuide();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewCreated) {
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return to the screen the first-tip overlay is hidden once a tab has been shown,
        // unless the actors panel is showing.
        if (guideOverlay != null && hasBeenShown && !popupShowing) {
            guideOverlay.hide();
        }
        if (loginManager != null) {
            loginManager.onResume();
        }
        if (bonusBar != null) {
            bonusBar.onResumed(isHidden());
        }
        if (floatingEntry != null) {
            floatingEntry.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loginManager != null) {
            loginManager.onPause();
        }
        if (bonusBar != null) {
            bonusBar.pause();
        }
        if (floatingEntry != null) {
            floatingEntry.onPause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (bonusBar != null) {
            bonusBar.setVisible(!hidden);
        }
    }

    /**
     * Runs once per fragment instance from onActivityCreated and must run before initModel,
     * because model callbacks use viewPager, tabIndicator and categoryMenu set here.
     */
    protected void initViews() {
        loginManager = PlaybackManager.getInstance();
        showGuide = AppSettings.getSettings().isGuideShown();
        String accountToken = AppSettings.getSettings().getAccountToken();
        // The first-tip guide is offered only when it is still pending and no account token is
        // stored.
        showFirstTip = AppSettings.getSettings().isFirstTipPending() && accountToken == null;
        // The returned key is kept so onDestroy can unregister this fragment.
        eventKey = CallbackManager.getInstance().register(this, "HomeFragment");
        tabIndicator = (PageSlideIndicator) rootView.findViewById(R.id.tabs);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A switch made by selectTab clears the flag and skips analytics, but still
                // updates currentTab and consumes a pending refresh below.
                if (HomeFragment.this.skipTabSelect) {
                    HomeFragment.this.skipTabSelect = false;
                } else if (currentTab == position) {
                    return;
                } else {
                    // A tapped tab sends "4200" plus its type, e.g. type 16 gives "420016"; type
                    // -1 would give "4200-1", so it is replaced with "420000". The model is also
                    // told the new tab type.
                    if (pendingTabClick) {
                        int tabType = HomeFragment.this.tabFragments.get(position).tabType;
                        String tabTypeStr = "4200" + HomeFragment.this.tabFragments.get(position).tabType;
                        if (tabType == -1) {
                            tabTypeStr = "420000";
                        }
                        homeModel.setCurrentTab(tabType);
                        Analytics.track("42", tabTypeStr);
                        pendingTabClick = false;
                    } else if (currentTab + 1 == position) {
                        int tabType = HomeFragment.this.tabFragments.get(position).tabType;
                        String tabTypeStr = "9600" + HomeFragment.this.tabFragments.get(position).tabType;
                        if (tabType == -1) {
                            tabTypeStr = "960000";
                        }
                        Analytics.track("42", tabTypeStr);
                    } else if (currentTab - 1 == position) {
                        int tabType = HomeFragment.this.tabFragments.get(position).tabType;
                        String tabTypeStr = "9500" + HomeFragment.this.tabFragments.get(position).tabType;
                        if (tabType == -1) {
                            tabTypeStr = "950000";
                        }
                        Analytics.track("42", tabTypeStr);
                    }
                }
                currentTab = position;

                consumePendingRefresh(false);

                Logger.info("hometab", "after onTabClick " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabIndicator.setTabClickListener(new PageSlideIndicator.TabClickListener() {
            @Override
            public void onTabClick(int pos) {
                Logger.info("hometab", "onTabClick " + pos);
                pendingTabClick = true;

                // Tapping the city tab while it is already selected opens area selection with
                // request code 11, which onActivityResult checks to retitle the tab.
                if (pos == actorTabIndex && pos == currentTab) {
                    Intent intent = new Intent(getContext(), AreaSelectActivity.class);
                    startActivityForResult(intent, 11);
                    Analytics.trackEvent(getContext(), "97", "9701");
                }
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        topView = (RelativeLayout) rootView.findViewById(R.id.top_view);
        searchButton = rootView.findViewById(R.id.home_search);
        menuButton = rootView.findViewById(R.id.home_menu);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                getContext().startActivity(intent);
                Analytics.trackEvent(getContext(), "42", "4208");
            }
        });

        startButton = rootView.findViewById(R.id.actor_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLiveRoom();
                Analytics.trackEvent(getContext(), "42", "4211");
            }
        });


        // Created only while the first tip is pending; onConfirm persists that it was shown so
        // later launches skip it.
        if (guideOverlay == null && showFirstTip) {
            guideOverlay = new GuidePanel(getContext(), rootView, new GuidePanel.GuidePanelListener() {
                @Override
                public void onConfirm() {
                    showFirstTip = false;
                    AppSettings.getSettings().markFirstTipShown();
                }
            });
        }

        if (liveTips == null) {
            // The panel reports its own visibility, which updates popupShowing and brings up the
            // first-tip overlay whenever the panel appears.
            liveTips = new MyActorsPanel(getContext(), rootView, new MyActorsPanel.ActorsVisibilityListener() {
                @Override
                public void onActorsVisibilityChange(boolean show) {
                    popupShowing = show;
                    if (show && guideOverlay != null) {
                        guideOverlay.show();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), OnLiveRoomActivity.class);
                    intent.putExtra("goTab", 4);
                    startActivity(intent);
                    // currentTab may still be -1 here, so it is range-checked before indexing; the
                    // event id is "71" plus the type, e.g. "7116", with "7100" for type -1.
                    if (currentTab >= 0 && currentTab < tabFragments.size()) {
                        int currentTabType = tabFragments.get(currentTab).tabType;
                        Analytics.track("71" + (currentTabType == -1 ? "00" : currentTabType),
                                "91");
                    }
                }
            });
            liveTips.loadActors();
        }

        bonusBar = new BonusBar(getContext(), rootView);
        bonusBar.start();

        // One popup panel is shared by the category menu and the top guide controller, so each
        // dismisses it when done.
        popupPanel = new RoomPopupPanel(rootView);

        categoryMenu = new CategoryMenu(getContext(), popupPanel, new CategoryMenu.CategoryListener() {
            /**
             * Handles category selection and navigation
             *
             * When user selects a category:
             * 1. Switch to the corresponding tab
             * 2. Close the popup menu
             */
            @Override
            public void onCategoryClick(int categoryId, int tabPosition) {
                selectTab(tabPosition);

                if (popupPanel != null && popupPanel.isShowing()) {
                    popupPanel.dismiss();
                }

                // The category id is sent as a string parameter named cateId.
                Analytics.trackWithParams("72", "5603",
                        new String[]{"cateId", categoryId+""});
            }
            /**
             * Handles menu close events
             *
             * When the menu is closed:
             * 1. Ensures popup panel is dismissed
             * 2. Tracks menu close analytics
             */
            @Override
            public void onMenuClosed() {
                if (popupPanel != null && popupPanel.isShowing()) {
                    popupPanel.dismiss();
                }

                Analytics.track("72", "98");
            }
        });
        tipView = new TipView(getContext(), rootView);

        menuButton.setOnClickListener(new View.OnClickListener() {
            /**
             * Handles menu button click events
             *
             * When menu button is clicked:
             * 1. Triggers channel list refresh
             * 2. Shows category selection menu
             */
            @Override
            public void onClick(View v) {
                // Opening the menu reloads the channel list, and onHomeDataLoaded then passes the
                // new items to categoryMenu.setItems.
                if (homeModel != null) {
                    homeModel.loadHomeChannels();
                }

                if (categoryMenu != null) {
                    categoryMenu.show();
                }
                Analytics.track("42", "4209");
            }
        });
        consumePendingRefresh(false);
        // Posted so the guide popup is checked after the view has been laid out and popupPanel
        // exists.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                showPopupIfNeeded();
            }
        });
        floatingEntry = new AnswerForeshowManager(getContext(), rootView);
    }

    private void showPopupIfNeeded() {
        if (AppSettings.getSettings().hasPendingPopup()) {
            showRoomPopup();
        }
    }

    /**
     * A command is dispatched to "BackPlayingMgr" before anything else. With no network (type 0)
     * only a toast is shown; otherwise, when autoLogin is on, a logged-out user is sent to login
     * and a logged-in one starts PlaybackManager, whose callbacks log accept, decline and room
     * entry, the last also opening the room.
     */
    private void startLiveRoom() {
        CallbackManager.getInstance().dispatch("BackPlayingMgr", new Command() {
            @Override
            public int getCommandId() {
                return -65463;
            }
        });
        if (CommonUtils.getNetworkType(getActivity()) == 0) {
            CommonUtils.showToast(getActivity(), R.string.kk_error_no_network);
        } else {
            if (GlobalSettings.autoLogin) {
                if (!AppSettings.getSettings().isLoggedIn()) {
                    CommonUtils.startLogin(getActivity());
                } else {
                    if (loginManager != null) {
                        loginManager.start(getActivity(), new PlaybackManager.PlaybackListener() {
                            @Override
                            public void onAccepted() {
                                Analytics.trackEvent(getContext(), "42", "4212");
                            }

                            @Override
                            public void onDeclined() {
                                Analytics.trackEvent(getContext(), "42", "4213");
                            }

                            @Override
                            public void onRoomEntered() {
                                Analytics.trackEvent(getContext(), "42", "4214");
                                RoomNavigator.enterRoom(getActivity());
                            }
                        }, false, false);
                    }
                }
            }
        }
    }

    /**
     * Calls selectTab for every tab whose type matches, so with duplicate types the last match
     * ends selected; an unknown type changes nothing.
     */
    protected void selectTabByType(int tab) {
        if (null != tabFragments) {
            int size = tabFragments.size();
            for (int i = 0; i < size; i++) {
                if (tabFragments.get(i).tabType == tab) {
                    selectTab(i);
                }
            }
        }
    }

    /**
     * Marks the switch as programmatic, clamps an index above the list size to the last tab, sends
     * the one-time first-switch event, then moves both indicator and pager.
     */
    protected void selectTab(int tab) {
        skipTabSelect = true;

        if (tab > tabFragments.size() && tabFragments.size() > 0) {
            tab = tabFragments.size() - 1;
        }
        if (firstSwitch) {
            // The first-switch event id is "71" plus the tab type, with "00" for type -1, e.g.
            // type 16 gives "7116".
            String tabType = "" + tabFragments.get(tab).tabType;
            if ("-1".equals(tabType)) {
                tabType = "00";
            }
            if (tabFragments.size() > 3) {
                firstSwitch = false;
                Analytics.track("71" + tabType, "99");
                // Selecting tab 0 before any tab was recorded clears the skip flag and sets
                // currentTab to 0, so an onPageSelected for position 0 returns at the currentTab
                // check instead.
                if (tab == 0 && currentTab == -1) {
                    skipTabSelect = false;
                    currentTab = 0;
                }
            }
        }

        // viewPager is null until initViews has run, so an early call only updates the flags.
        if (viewPager != null) {
            tabIndicator.setSelectedTab(tab);
            viewPager.setCurrentItem(tab);
        }
    }

    private void initModel() {
        homeModel = new HomeModel();
        // The view is attached before init so model callbacks can already reach this fragment.
        homeModel.setView(this);
        homeModel.init(getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A reused view means views and model were already wired for this instance.
        if (viewCreated) {
            return;
        }
        initViews();
        if (homeModel == null) {
            initModel();
        }
        requestPermissions();
        homeModel.loadHomeChannels();
    }


    /**
     * Acts only when a refresh is pending, sliding the actors panel out once and clearing the flag
     * so repeated calls do nothing.
     */
    private void consumePendingRefresh(boolean force) {
        if (needsRefresh) {
            needsRefresh = false;
            if (liveTips != null) {
                liveTips.slideOut();
            }
        }
    }

    /**
     * True means the next list triggers a full rebuild and a switch to tab 0; reloadHomeData sets
     * it false so a reload keeps the current page.
     */
    private boolean listReady = true;

    @Override
    public void onHomeDataLoaded(List<HomeItem> tabs) {
        // Rebuilds on a first or forced load, or when the tab count changed; e.g. after
        // reloadHomeData with the same five tabs the else branch only re-arms listReady.
        if (listReady || tabs.size() != tabFragments.size()) {
            tabTitles.clear();
            viewPager.removeAllViews();
            List<BaseHomeFragment> tempFragments = new ArrayList<>(tabs.size());
            for (int i = 0; i < tabs.size(); i++) {
                HomeItem item = tabs.get(i);
                // Type 42 marks the city tab, whose position drives the arrow decorator, the
                // area-selection tap and updateActorTitle.
                if (item.type == 42) {
                    actorTabIndex = i;
                }
                // tabFragments is replaced only after the loop, so this lookup still reads the old
                // list whose positions typeToIndex holds, letting a known type keep its fragment
                // and state.
                Integer fragmentIndex = typeToIndex.get(item.type);
                BaseHomeFragment frag;
                if (fragmentIndex != null) {
                    frag = tabFragments.get(fragmentIndex);
                } else {
                    frag = (BaseHomeFragment) HomeFragmentFactory.createTabFragment(item.type);
                }
                // The map is updated to the new position so the next rebuild finds the fragment in
                // the new list.
                typeToIndex.put(item.type, i);
                frag.setListener(homeStateListener);
                frag.setUpdateHandle(refreshListener);
                tempFragments.add(frag);
                tabTitles.add(item.title);
            }
            tabFragments = tempFragments;

            tabIndicator.clearTabs();
            if (actorTabIndex >= 0) {
                // Adds an arrow drawable to the city tab, the _p variant when the decorated
                // position is the city tab, otherwise the _n variant.
                tabIndicator.setDecorator(actorTabIndex, new PageSlideIndicator.TabDecorator() {
                    @Override
                    public void decorateTab(final View tab, int pos) {
                        Drawable drawable;
                        if (actorTabIndex == pos) {
                            drawable = ResourceUtil.getDrawable(R.drawable.kk_home_551_city_arrow_p);
                        } else {
                            drawable = ResourceUtil.getDrawable(R.drawable.kk_home_551_city_arrow_n);
                        }
                        // setCompoundDrawables uses the drawable's bounds, so they are set from
                        // its minimum size first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        final Drawable finalDraw = drawable;
                        // Applied through the main-thread handler, so the TextView is changed on
                        // the UI thread after decorateTab returns.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) tab).setCompoundDrawables(null, null, finalDraw, null);
                                ((TextView) tab).setCompoundDrawablePadding(CommonUtils.dip2px(getActivity(), 4.0F));
                            }
                        });
                    }

                    @Override
                    public void draw(Canvas cv, Paint paint, float scrollX, float position, float h, float r) {
                    }
                });
            }

            // A new adapter is built around the new fragment list and the shared tabTitles list,
            // then bound to the indicator.
            viewPager.setAdapter(pagerAdapter = new HomePagerAdapter(getFragmentManager(), tabFragments, tabTitles));
            tabIndicator.setViewPager(viewPager);
            // A first or forced load jumps to tab 0; after a reload that changed the tab count the
            // page is left alone and the flag restored.
            if (listReady) {
                selectTab(0);
            } else {
                listReady = true;
            }

            if (categoryMenu != null) {
                categoryMenu.setItems(tabs);
            }
        } else {
            listReady = true;
        }
    }

    ViewPager viewPager;
    PageSlideIndicator tabIndicator;
    HomePagerAdapter pagerAdapter;
    List<BaseHomeFragment> tabFragments = new ArrayList<BaseHomeFragment>();
    List<String> tabTitles = new ArrayList<String>();
    /**
     * Shared by all tab fragments through setListener in onHomeDataLoaded.
     */
    private HomeStateListener homeStateListener = new HomeStateListener() {
        @Override
        public void onFirstShow() {
            // Slides the actors panel in only if no refresh is pending, so it is not shown twice
            // before consumePendingRefresh slides it out.
            if (!needsRefresh) {
                if (liveTips != null) {
                    liveTips.slideIn();
                }
                needsRefresh = true;
            }
        }

        @Override
        public void onRefreshRequested() {
            consumePendingRefresh(true);
        }

        @Override
        public void onVisible() {
            if (!hasBeenShown) { // 初次展示
                hasBeenShown = true;
            }

            // Each time a tab becomes visible the first-tip overlay is hidden, unless the actors
            // panel is showing.
            if (guideOverlay != null && !popupShowing) {
                guideOverlay.hide();
            }
        }

        @Override
        public void onDetach() {
        }
    };
    /**
     * Maps a tab type to its position in the pager
     */
    SparseArray<Integer> typeToIndex = new SparseArray<Integer>();
    /**
     * Used by the tab decorator to post drawable changes to the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only ResultHolder results are handled. Codes 30001005 and 30001007 hide the bonus bar unless
     * the flag is 10001025 or the fragment is hidden; any other code is dispatched by flag.
     */
    @Override
    public void onResult(BaseParser resultHolder) throws Exception {
        if (resultHolder instanceof ResultHolder) {
            if (resultHolder.getCode() == 30001005 || resultHolder.getCode() == 30001007) {
                if (resultHolder.getFlag() != 10001025 && !isHidden() && bonusBar != null) {
                    bonusBar.setVisible(false);
                }
            } else {
                switch (resultHolder.getFlag()) {
                    case -65402:
                        Analytics.trackLocation("41",
                                "4109",
                                KKCommonApplication.getInstance().latitude,
                                KKCommonApplication.getInstance().longitude
                                );
                        // Logs the location, then retitles and re-initialises the city tab.
                        updateActorTitle();
                        break;
                    case -65454:
                        // For this flag the holder's count carries a tab type, not a position.
                        selectTabByType(((ResultHolder) resultHolder).getCount());
                        break;
                    case -65440:
                        if (bonusBar != null) {
                            bonusBar.resume();
                        }
                        break;
                    case -65487:
                        // Indexes by currentTab, so it relies on a tab having been selected.
                        BaseHomeFragment currentFrag = tabFragments.get(currentTab);
                        if (currentFrag != null) {
                            currentFrag.onShow();
                        }
                        Analytics.track("42", "4210");
                        if (tipView != null && tipView.isVisible()) {
                            // Dismissing the tip also persists it as shown so it is not offered
                            // again.
                            showGuide = false;
                            AppSettings.getSettings().markGuideShown();
                            tipView.hide();
                        }
                        break;
                    case -65501:
                        // Reloads tabs, restarts the bonus bar with stop then resume, and reloads
                        // the floating entry.
                        reloadHomeData();
                        if (bonusBar != null) {
                            bonusBar.stop();
                            bonusBar.resume();
                        }
                        if (floatingEntry != null) {
                            floatingEntry.reload();
                        }
                        break;
                    case -65488:
                        // Reloads tabs but only stops the bonus bar, with no resume.
                        reloadHomeData();
                        if (bonusBar != null) {
                            bonusBar.stop();
                        }
                        break;
                    case -65516:
                        if (liveTips != null) {
                            liveTips.hide();
                        }
                        if (bonusBar != null) {
                            bonusBar.refresh();
                        }
                        break;
                    case -65502:
                        // Reloads tabs only when more than 175000 ms (just under three minutes)
                        // have passed since lastLoadTime; the current tab is refreshed either way.
                        if (System.currentTimeMillis() - lastLoadTime > 175000) {
                            reloadHomeData();
                        }
                        BaseHomeFragment fragment = tabFragments.get(currentTab);
                        if (fragment != null) {
                            fragment.onRefresh();
                        }
                        break;
                    case -65431:
                        if (floatingEntry != null) {
                            floatingEntry.refresh();
                        }
                        break;
                }
            }
        }
    }

    /**
     * -1 until a list containing an item of type 42 has been loaded.
     */
    private int actorTabIndex = -1;
    long lastLoadTime = System.currentTimeMillis();

    /**
     * Clears listReady before loading so onHomeDataLoaded keeps the current page, and skips the
     * rebuild if the tab count is unchanged.
     */
    protected void reloadHomeData() {
        listReady = false;
        if (liveTips != null) {
            liveTips.loadActors();
        }
        homeModel.loadHomeChannels();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (liveTips != null) {
            liveTips.release();
        }
        if (guideOverlay != null) {
            guideOverlay.release();
        }
        // The key is nulled after unregistering so a second onDestroy does not unregister again.
        if (eventKey != null) {
            CallbackManager.getInstance().unregister(eventKey);
            eventKey = null;
        }
        if (loginManager != null) {
            // Released through a static call on PlaybackManager, not through the held instance.
            PlaybackManager.release();
        }
        if (bonusBar != null) {
            bonusBar.release();
        }
        if (floatingEntry != null) {
            floatingEntry.onDestroy();
        }
    }

    /**
     * The cast holds because HomeFragmentFactory builds a CityChannelFragment for type 42. The
     * title prefers the city from timeSource and falls back to the stored city name when that is
     * empty.
     */
    public void updateActorTitle() {
        CityChannelFragment actorFrag = (CityChannelFragment) tabFragments.get(actorTabIndex);
        if (actorFrag != null) {
            String cityTitle = !TextUtils.isEmpty(KKCommonApplication.getInstance().timeSource.city) ? KKCommonApplication.getInstance().timeSource.city : AppSettings.getSettings().getCityName();
            updatePageTitle(actorTabIndex, cityTitle);
            actorFrag.initViews();
        }
    }

    /**
     * Replaces the title in the adapter's list, which is the same tabTitles list, then posts an
     * indicator refresh so the new text is drawn.
     */
    private void updatePageTitle(final int position, final String title) {
        pagerAdapter.setPageTitle(position, title);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tabIndicator.refresh();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the current tab's fragment before this fragment handles its own
        // request code.
        tabFragments.get(currentTab).onActivityResult(requestCode, resultCode, data);
        // Request code 11 comes from the city-tab tap; result code 10 retitles that tab with the
        // stored city name.
        if (requestCode == 11 && 10 == resultCode) {
            updatePageTitle(currentTab, AppSettings.getSettings().getCityName());

        }
    }

    /**
     * Asks for location only while timeSource is null; if every requested permission is granted
     * the model checks the location.
     */
    public void requestPermissions() {
        // Request location permission at app start up
        if (KKCommonApplication.getInstance().timeSource == null) {
            PermissionRequest.from(this)
                    .configure(true, false)
                    .permission(PermissionType.LOCATION)
                    .callback(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> permission, boolean isAll) {
                            Logger.debug("HomeFragment", "hasPermission granted = " + permission + " isAll = " + isAll);
                            if (isAll && null != homeModel) {
                                homeModel.checkLocation();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permission) {
                            Logger.debug("HomeFragment", "noPermission denied = " + permission);
                        }
                    });
        }
    }

    /** The activity; the support library's Fragment here has no getContext of its own. */
    public Context getContext() {
        return getActivity();
    }

    /**
     * Holds the lists it is given without copying them, so setPageTitle changes HomeFragment's
     * tabTitles too.
     */
    static class HomePagerAdapter extends FragmentStatePagerAdapter {
        List<BaseHomeFragment> fragments;
        List<String> titles;

        public HomePagerAdapter(FragmentManager fragmentManager, List<BaseHomeFragment> f, List<String> t) {
            super(fragmentManager);
            this.fragments = f;
            this.titles = t;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments == null || fragments.size() == 0) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title when the titles list is shorter than the fragment list.
            return titles.size() > position ? titles.get(position) : "";
        }

        @Override
        public int getCount() {
            if (fragments == null) {
                return 0;
            }
            return fragments.size();
        }

        /**
         * Removing then inserting at the same index replaces the title; the position must be
         * inside the list.
         */
        public void setPageTitle(int position, String title) {
            titles.remove(position);
            titles.add(position, title);
        }

        /**
         * Keeps fragments still in the list at their current index and returns POSITION_NONE for
         * removed ones, so notifyDataSetChanged drops them from the pager.
         */
        @Override
        public int getItemPosition(Object object) {
            int index = fragments.indexOf(object);
            Logger.info("hometab", "pager position=" + index);
            if (index == -1)
                return POSITION_NONE;
            else
                return index;
        }
    }

    /**
     * Callbacks the tab fragments send back to HomeFragment when they first show, ask for a
     * refresh, become visible or detach.
     */
    public interface HomeStateListener {
        void onFirstShow();

        void onRefreshRequested();

        void onVisible();

        void onDetach();
    }

}
