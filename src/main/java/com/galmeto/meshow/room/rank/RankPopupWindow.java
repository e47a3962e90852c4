/*
 * Shows a two-page ranking popup at an anchor view: page 0 is the star list and page 1 the rich
 * list, each backed by its own RankListAdapter. On each showing, show() builds the views if needed
 * and sends the star request through RankFetcher unless that list was already fetched, with a
 * loading dialog up while the request is pending. Results arrive through sendListMessage and
 * sendItemMessage, which post to RankHandler. The handler fills the matching adapter, marks it
 * fetched, and refreshes the loading and empty-text state. Dismissal calls reset(), which clears
 * the fetched flags and drops the handler, so the next show() rebuilds the pages.
 */
package com.galmeto.meshow.room.rank;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomListener;
import com.galmeto.meshow.room.poplayout.BasePopupWindow;
import com.galmeto.meshow.room.struct.RankItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RankPopupWindow extends BasePopupWindow implements PkRoomListener.PopupCallback {

    /**
     * Handles swipes. A tab tap sets currentTab before moving the pager, so the pager's callback
     * for that move sees an equal position and returns early instead of selecting the tab twice.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int pos) {
            if (pos == currentTab) {
                return;
            }
            currentTab = pos;
            switch (pos) {
                case 0:
                    selectStarTab();
                    break;
                case 1:
                    selectRichTab();
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Carries list, item, user-id and animation updates to the popup on the thread whose Looper it
     * was created on. The popup is held weakly, so a queued message does not keep it alive, and
     * messages that arrive after it is collected are dropped.
     */
    private static class RankHandler extends Handler {
        private WeakReference<RankPopupWindow> activityRef;

        public RankHandler(RankPopupWindow activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void dispatchMessage(Message msg) {
            RankPopupWindow act = activityRef.get();
            if(act == null){
                return;
            }
            switch (msg.what) {
                // Forces a fresh load: both fetched flags and both lists are cleared, and only the
                // visible tab is requested. The other tab is requested when it is next selected.
                case RankPopupWindow.START_NET_RECEIVER:
                    act.richFetched = false;
                    act.starFetched = false;
                    if(act.starAdapter != null) {
                        act.starAdapter.clearList();
                    }
                    if(act.richAdapter != null) {
                        act.richAdapter.clearList();
                    }

                    if(act.currentTab == 0) {
                        act.updateView(act.fetchStarRank(), act.currentTab);
                    }
                    else {
                        act.updateView(act.fetchRichRank(), act.currentTab);
                    }
                    break;

                case RankPopupWindow.SET_USER_ID:
                    // obj is the Long boxed by setUserId. Only the star adapter gets the new
                    // highlight; the rich adapter was built with 0.
                    act.userId = (Long) msg.obj;
                    if (act.starAdapter != null) {
                        act.starAdapter.setSelectedUserId(act.userId);
                    }
                    break;

                case RankPopupWindow.REFRESH_LIST:
                    @SuppressWarnings("unchecked")
					ArrayList<RankItem> list = (ArrayList<RankItem>) msg.obj;
                    // arg1 1 means the star list and any other value means the rich list, matching
                    // the rankType each adapter was built with. A flag is set only when its
                    // adapter exists, so a list that arrives before the pages are built leaves
                    // that tab to be requested again.
                    if (msg.arg1 == 1) {
                        if (act.starAdapter != null) {
                            act.starAdapter.setList(list);
                            act.starFetched = true;
                        }

                    } else {
                        if (act.richAdapter != null) {
                            act.richAdapter.setList(list);
                            act.richFetched = true;
                        }
                    }

                    // Refreshes the visible tab even when the data was for the other one, so the
                    // loading dialog closes either way.
                    act.updateView(false, act.currentTab);
                    break;

                case RankPopupWindow.REFRESH_ITEM:
                    RankItem item = (RankItem) msg.obj;
                    // Uses the same arg1 rule as REFRESH_LIST; only the matching row's amount
                    // changes.
                    if (msg.arg1 == 1) {
                        if (act.starAdapter != null) {
                            act.starAdapter.updateItem(item);
                        }
                    } else {
                        if (act.richAdapter != null) {
                            act.richAdapter.updateItem(item);
                        }

                    }
                    break;

                case START_POP_ANIMATION:
                    // Restores the slide animation after restoreAnimation's delay; update()
                    // applies it to the popup that is already showing.
                    act.setAnimationStyle(R.style.AnimationRightFade);
                    act.update();
                    break;

                default:
                    break;
            }
        }

    };

    private View contentView;

    private View richRootView;

    private View starRootView;

    private ListView richList;

    private ListView starList;

    private RankListAdapter richAdapter;

    private RankListAdapter starAdapter;

    private Context context;

    private RankHandler handler;

    private RelativeLayout.LayoutParams indicatorParams;

    private static final int SET_USER_ID = 2;

    private static final int REFRESH_LIST = 3;

    private static final int REFRESH_ITEM = 4;

    private static final int START_NET_RECEIVER = 1;
    
    private static final int START_POP_ANIMATION = 6;

    private long userId;

    private TextView starTab;

    private TextView richTab;

    private int selectedTextColor;

    private int unselectedTextColor;

    /**
     * 0 is the star tab and 1 the rich tab; tap handlers and the page listener both compare
     * against it before switching.
     */
    private int currentTab;

    /**
     * Set once a list for that tab arrives and cleared by reset or a forced reload; while it is
     * true, selecting the tab sends no request.
     */
    private boolean richFetched;

    private boolean starFetched;

    private static final int itemSize = (int) (64.0f * AppPaths.screenDensity);

    private View tabIndicator;

    private View rankLayout;

    private TextView starEmptyText;

    private TextView richEmptyText;

    // 横竖屏切换时，改变标签滑动条的位置
    private boolean horizontal;
    
    /**
     * Three equal gaps left across the screen width after two 82dp slots; at width 1080 and
     * density 2 this is (1080 - 328) / 3, truncated to 250.
     */
    private int tabSpacing = (int) ((AppPaths.screenWidth - 164 * AppPaths.screenDensity) / 3);

    private ViewPager viewPager;

    private List<View> pages;

    private int anchorWidth;

    private LoadingDialog loadingDialog;

    private View anchorView;
    
    private PkRoomHost.GuestRankListener listener;
    
    private RankFetcher fetcher;

    public RankPopupWindow(Context context, View contentView) {
        super(contentView);
        this.context = context;
        this.contentView = contentView;
    }

    public RankPopupWindow(Context ctx, View anchorView,
                           LoadingDialog loadingDialog, long curUserId, PkRoomHost.GuestRankListener l, RankFetcher fetcher) {
        this(ctx, LayoutInflater.from(ctx).inflate(R.layout.kk_alter_room_rank_list, null));

        this.userId = curUserId;
        // When the app needs a restart, the user id stored in AppSettings replaces the one passed
        // in.
        if (KKCommonApplication.getInstance().isRestartRequired()) {
            this.userId = AppSettings.getInstance().getUserId();
        }
        this.listener = l;
        this.fetcher = fetcher;
        this.anchorView = anchorView;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void restoreAnimation() {
        // A pending restore is removed first, so several calls within 400 ms end in one animation
        // change.
        if (null != handler) {
            handler.removeMessages(START_POP_ANIMATION);
            handler.sendEmptyMessageDelayed(START_POP_ANIMATION, 400);
        }
    }

    @Override
    public void disableAnimation() {
        // Takes effect at once on the showing popup, unlike restoreAnimation, which waits.
        this.setAnimationStyle(0);
        this.update();
    }

    /**
     * Both pages inflate the same list layout. Page 0 is wired to the star adapter with rankType 1
     * and the current user highlighted, and page 1 to the rich adapter with rankType 2 and no
     * highlight. Tapping a page's root view dismisses the popup.
     */
    private void initViewPager() {
        viewPager = (ViewPager) contentView.findViewById(R.id.rank_viewpager);
        pages = new ArrayList<>();
        //获取布局填充器
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        pages.add(inflater.inflate(R.layout.kk_meshow_room_rank_list, null));
        pages.add(inflater.inflate(R.layout.kk_meshow_room_rank_list, null));

        starList = (ListView) pages.get(0).findViewById(R.id.kk_meshow_room_rank_lv);
        starRootView = pages.get(0).findViewById(R.id.kk_meshow_room_rank_list_rootview);
        starRootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        starEmptyText = (TextView) pages.get(0).findViewById(R.id.error_txt);
        starAdapter = new RankListAdapter(context, userId, 1);
        starAdapter.setListener(listener);
        starList.setAdapter(starAdapter);

        richList = (ListView) pages.get(1).findViewById(R.id.kk_meshow_room_rank_lv);
        richRootView = pages.get(1).findViewById(R.id.kk_meshow_room_rank_list_rootview);
        richRootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        richEmptyText = (TextView) pages.get(1).findViewById(R.id.error_txt);
        richAdapter = new RankListAdapter(context, 0, 2);
        richAdapter.setListener(listener);
        richList.setAdapter(richAdapter);

        // viewpager适配器
        viewPager.setAdapter(new ViewPagerAdapter(pages));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void updateIndicatorPosition() {
        indicatorParams = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
        if(horizontal){
            // In horizontal mode the indicator is centred in a 252dp band across screenHeight; at
            // height 1920 and density 2 the margin is (1920 - 504) / 2 = 708.
            indicatorParams.leftMargin = (int)((AppPaths.screenHeight - 252 * AppPaths.screenDensity) / 2);
        }else{
            indicatorParams.leftMargin = tabSpacing;
        }
        tabIndicator.setLayoutParams(indicatorParams);
    }
    
    private void setupViews() {
        // A live handler means the views already exist for this showing, so only the pager goes
        // back to the first page. Because reset() nulls the handler on dismissal, each later
        // showing rebuilds the pages and adapters.
        if (handler != null) {
        	viewPager.setCurrentItem(0);
            return;
        }
        handler = new RankHandler(this);

        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (listener != null) {
                    listener.onPopDismiss();
                    // The listener is kept, so a popup shown again after dismissal still passes it
                    // to its new adapters.
                }
                reset();
            }
        });

        ((TextView) contentView.findViewById(R.id.kk_title_text)).setText(R.string.kk_alter_room_rank_title);
        selectedTextColor = contentView.getResources().getColor(R.color.kk_fans_rak_pink);
        unselectedTextColor = contentView.getResources().getColor(R.color.kk_ffffff);
        contentView.findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        starTab = (TextView) contentView.findViewById(R.id.rank_tab_star);
        richTab = (TextView) contentView.findViewById(R.id.rank_tab_rich);
        starTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onStarTabClick(v);
            }

        });
        richTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onRichTabClick(v);
            }

        });
        // horizontal is read here and in the indicator code, so enableHorizontalMode must be
        // called before show() for the landscape divider and offsets to apply.
        adjustHorizontalLayout();
        tabIndicator = contentView.findViewById(R.id.tab_room_idx_view);
        rankLayout = contentView.findViewById(R.id.rrl_layout);

        updateIndicatorPosition();
        initViewPager();
    }

    private void adjustHorizontalLayout() {
        if(horizontal){
            // 通过隐藏中间横线，适配横屏样式
            contentView.findViewById(R.id.middle_view).setVisibility(View.GONE);
            contentView.findViewById(R.id.middle_view_hori).setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        setupViews();
        // Always opens on the star tab, so currentTab and the tab state are reset to match it.
        if (currentTab != 0) {
            currentTab = 0;
            starTab.setTextColor(selectedTextColor);
            richTab.setTextColor(unselectedTextColor);
            animateIndicator(0);
        }
        // The returned flag decides between the loading dialog and the empty-text check.
        updateView(fetchStarRank(), 0);
        setAnimationStyle(R.style.AnimationRightFade);
        this.update();
        anchorWidth = anchorView.getWidth();
        this.showAtView(anchorView);
    }

    public void enableHorizontalMode(){
        this.horizontal = true;
    }

    /**
     * Runs on every dismissal. Removing all queued messages before dropping the handler stops late
     * list updates, user-id changes and the delayed animation restore from reaching a dismissed
     * popup. sendListMessage and sendItemMessage then do nothing until the next show().
     */
    public void reset() {
        richFetched = false;
        starFetched = false;
        hideLoading();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void animateIndicator(int pos) {
        // A running slide is cancelled so the new one starts cleanly.
        if (tabIndicator.getAnimation() != null && !tabIndicator.getAnimation().hasEnded()) {
            tabIndicator.getAnimation().cancel();
        }
        int from, to;
        // Tab 0 slides from one step back to 0, and tab 1 slides from 0 to one step. A step is
        // 170dp in horizontal mode and otherwise 82dp plus tabSpacing, which is 414 px at density
        // 2 with tabSpacing 250.
        if(horizontal){
            from = (int) ((1 - pos) * (170 * AppPaths.screenDensity));
            to = (int) (pos * (170 * AppPaths.screenDensity));
        }else{
            from = (int) ((1 - pos) * (82 * AppPaths.screenDensity + tabSpacing));
            to = (int) (pos * (82 * AppPaths.screenDensity + tabSpacing));
        }
        TranslateAnimation ani = new TranslateAnimation(from, to, 0, 0);
        ani.setDuration(250);
        // Fill-after keeps the indicator at the end offset, since the translation does not move
        // its layout position.
        ani.setFillAfter(true);
        ani.setFillEnabled(true);
        tabIndicator.startAnimation(ani);
    }

    private void selectStarTab() {
        starTab.setTextColor(selectedTextColor);
        richTab.setTextColor(unselectedTextColor);
        animateIndicator(0);
        viewPager.setCurrentItem(0);

        updateView(fetchStarRank(), currentTab);
    }

    private void selectRichTab() {
        starTab.setTextColor(unselectedTextColor);
        richTab.setTextColor(selectedTextColor);
        animateIndicator(1);
        viewPager.setCurrentItem(1);

        updateView(fetchRichRank(), currentTab);
    }

    private boolean isHandlerMissing() {
        return handler == null;
    }
    
    public void setUserId(long userId){
    	if(this.userId != userId){
    		// Posts through handler, which exists only between show() and dismissal. The id is
    		// compared now but stored when the message runs.
    		Message msg = handler.obtainMessage(SET_USER_ID);
    		msg.obj = userId;
    		handler.sendMessage(msg);
    	}
    }

    /**
     * true means a request is outstanding: the loading dialog shows and the tab's empty text
     * hides. Otherwise the dialog closes, and the empty text with the star or rich message appears
     * only when that tab's adapter has no rows.
     */
    private void updateView(boolean isGettingData, int currentTab) {
        Logger.debug("AlterRoomRankPop", "updateView isGettingData=" + isGettingData + ", pos=" + currentTab);
        TextView errorText = currentTab == 0 ? starEmptyText : richEmptyText;
        if (isGettingData) {
            showLoading(0);
            errorText.setVisibility(View.GONE);
        } else {
            hideLoading();
            int count = (currentTab == 0 ? starAdapter.getCount() : richAdapter.getCount());
            if (count > 0) {
                errorText.setVisibility(View.GONE);
            } else {
                errorText.setVisibility(View.VISIBLE);
                if(currentTab==0){
                    errorText.setText(R.string.kk_no_data_star);
                }else{
                    errorText.setText(R.string.kk_no_data_rich);
                }
            }
        }
    }

    /**
     * type 1 targets the star list and any other value the rich list. The list is dropped while no
     * handler exists, which is before show() and after dismissal.
     */
    public void sendListMessage(ArrayList<RankItem> list, int type) {
        if (!isHandlerMissing()) {
            Message msg = handler.obtainMessage(REFRESH_LIST);
            msg.obj = list;
            msg.arg1 = type;
            handler.sendMessage(msg);
        }
    }

    public void sendItemMessage(RankItem item, int type) {
        if (!isHandlerMissing()) {
            Message msg = handler.obtainMessage(REFRESH_ITEM);
            msg.obj = item;
            msg.arg1 = type;
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns true only when a request was sent, meaning the list is not yet fetched and a fetcher
     * exists. It does not set starFetched; REFRESH_LIST does, so switching back to the tab before
     * the reply arrives sends the request again.
     */
    private boolean fetchStarRank() {
        Logger.debug("AlterRoomRankPop", "getAlterRoomStarRank mIsStarFetched=" + starFetched + ", mAction=" + fetcher);
        boolean reg = false;
        if (!starFetched && fetcher != null) {
            reg = true;
            String req = MsgBuilder.closeMsg();
            fetcher.sendAction(req);
        }
        return reg;
    }

    /**
     * Same rule as fetchStarRank, but it sends MsgBuilder.openMsg() for the rich list.
     */
    private boolean fetchRichRank() {
        Logger.debug("AlterRoomRankPop", "getAlterRoomStarRank mIsRichFetched=" + richFetched + ", mAction=" + fetcher);
        boolean reg = false;
        if (!richFetched && fetcher != null) {
            reg = true;
            String req = MsgBuilder.openMsg();
            fetcher.sendAction(req);
        }
        return reg;
    }


    private void onStarTabClick(View v) {
        // currentTab is set before selectStarTab moves the pager, so the page callback sees no
        // change and returns.
        if(currentTab != 0) {
            currentTab = 0;
            selectStarTab();
        }
    }

    private void onRichTabClick(View v) {
        if(currentTab != 1) {
            currentTab = 1;
            selectRichTab();
        }
    }

    public void showLoading(int stringId) {
        // Any showing dialog is closed first. A stringId of 0 uses the default loading text, and
        // the dialog can be cancelled with back but not by touching outside it.
        hideLoading();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if(stringId == 0) {
            loadingDialog.setMessage(context.getString(R.string.kk_loading));
        } else {
            loadingDialog.setMessage(context.getString(stringId));
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
