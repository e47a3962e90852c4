/*
 * Builds and drives the vertical room gift popup. createView inflates the layout, wires the gift
 * scroller, the tab strip, the balance and top-up views, the send-count and receiver pickers and
 * the send button. The GiftManager2 singleton carries the state the views share: currentTab,
 * targetTab, sendNum, receivers, selectedReceiver, selectedPosition and selectedGift. GiftManager
 * supplies the gift lists, and initTabs builds one tab per non-null list and loads the current tab
 * into the scroller. The scroller is only assigned in createView, so updateGiftList, which
 * initTabs calls, needs createView to run first.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.room.chat.ChatTextUtil;
import com.galmeto.kkcommon.room.gift.GiftList;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftManager2;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

/**
 * 竖版直播间礼物弹窗
 */
public class VertRoomGiftPopup extends BasePopup {
    private final String TAG = "VertRoomGiftPop";
    private GiftScroller giftScroller;
    /**
     * Handed to the scroller once in createView, so a later setPreClickListener call does not
     * reach the scroller. The nobility button reads this field at click time, and a true return
     * from onPreClick stops the nobility page from opening.
     */
    private GiftScroller.OnPreClickListener preClickListener;
    /**
     * Called from onDismissed after the base class has handled the dismissal.
     */
    private PopupWindow.OnDismissListener dismissListener;
    private TextView giftNumView;
    protected LinearLayout giftTab;
    protected View.OnClickListener becomeNobilityListener;

    /**
     * The nobility click listener is built once here. It reads preClickListener and the room id
     * when clicked, so setting them after construction still takes effect for this button.
     */
    public VertRoomGiftPopup(Context context, View view) {
        super(context, view);
        becomeNobilityListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preClickListener == null || !preClickListener.onPreClick()) {
                    CommonUtils.showNobilityPage(context, Long.valueOf(getRoomId()));
                    Analytics.onEvent(context, "309", "30917");
                }
            }
        };
    }

    /**
     * Checks whether the selected receiver is still in the receiver list by matching both source
     * id and user id. For example, a receiver with the same user id but a different source id
     * counts as not found. An empty list shows the no-artist text, and a receiver that is not
     * found shows the pick-a-receiver prompt. A receiver that is found leaves the current text
     * unchanged.
     */
    public void refreshSendToText() {
        boolean isFind = false;
        if (GiftManager2.getInstance().selectedReceiver != null && GiftManager2.getInstance().receivers != null) {
            for (RankUser user : GiftManager2.getInstance().receivers) {
                if (user.getSourceId() == GiftManager2.getInstance().selectedReceiver.getSourceId()
                        && user.getUserId() == GiftManager2.getInstance().selectedReceiver.getUserId()) {
                    isFind = true;
                    break;
                }
            }
        }
        // receivers is read here without the null check made above, so this line needs receivers
        // to be non-null even when selectedReceiver is null.
        if (GiftManager2.getInstance().receivers.size() == 0)
            sendToView.setText(context.getString(R.string.kk_no_artist_to_send));
        else if (!isFind)
            sendToView.setText(context.getString(R.string.kk_send_a_to_send));
    }

    /**
     * Returns true only when it handled the message. Any what other than 8 returns false, while a
     * null message returns true because isUpdate starts as true.
     */
    @Override
    protected boolean handleMessage(Message msg) {
        boolean isUpdate = true;
        if (msg != null) {
            switch (msg.what) {
                case 8:
                    GiftList glist = GiftManager.getInstance().getGiftList(GiftManager2.getInstance().currentTab);
                    // The scroller is refreshed only when the current tab's list has type 256 and
                    // the view has been created.
                    if (glist != null && glist.getType() == 256 && giftScroller != null) {
                        giftScroller.refresh();
                    }
                    break;
                default:
                    isUpdate = false;
            }
        }
        return isUpdate;
    }

    /**
     * Forwards the arguments to the scroller as they are, with no null check, so giftScroller must
     * already be set by createView.
     */
    @Override
    protected void updateGiftList(GiftList glist, boolean hasReceiver, long roomId, int num, boolean isFloat, boolean needLogin) {
        giftScroller.setGiftList(glist, hasReceiver, roomId, num, isFloat, needLogin);
    }

    /**
     * Safe to call before createView, since the null check makes it do nothing then.
     */
    public void stopScroll() {
        if (giftScroller != null) {
            giftScroller.stopScroll();
        }
    }

    /**
     * The scroller is looked up before initTabs runs at the tab step. initTabs calls
     * updateGiftList, which dereferences giftScroller.
     */
    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View createView() {
        Logger.debug(TAG, "init View");
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_gift_layout, null);
        contentView.setFocusable(true);
        contentView.findViewById(R.id.become_nobility).setOnClickListener(becomeNobilityListener);
        giftScroller = (GiftScroller) contentView.findViewById(R.id.giftscroller);
        if (giftScroller != null) {
            giftScroller.setOnPreClickListener(preClickListener);
            giftScroller.setOnCleanRedIconListener(cleanRedIconListener);
            giftScroller.setTouchGiftListener(touchGiftListener);
        }

        Logger.debug(TAG, "init tabLayout");
        GiftManager2.getInstance().applyTargetTab();
        refreshReceiver(false);

        RelativeLayout tabclose_layout = (RelativeLayout) contentView.findViewById(R.id.tab_close);
        giftTab = (LinearLayout) contentView.findViewById(R.id.gift_tab);
        giftTab.setVisibility(View.VISIBLE);
        tabclose_layout.setOnClickListener(closeListener);

        HorizontalScrollView tabLayout = (HorizontalScrollView) contentView.findViewById(R.id.tab_layout);
        // This LinearLayout is the first and only child added to the scroll view. selectLastTab
        // finds the tabs through child 0 of tab_layout, so it depends on this structure.
        LinearLayout tabContainer = new LinearLayout(context);
        tabLayout.addView(tabContainer);
        initTabs(tabLayout, tabContainer);
        TextView monView = (TextView) contentView.findViewById(R.id.cur_mon);
        monView.setMovementMethod(LinkMovementMethod.getInstance());
        monView.setText(CommonUtils.formatMoney(AppSettings.getInstance().getMoney()));
        TextView fillMonView = (TextView) contentView.findViewById(R.id.go_fill_mon);
        fillMonView.setOnClickListener(fillMonListener);
        // A guest sees only the top-up label, and a zero balance shows "0 " followed by the label.
        // Any other balance shows the formatted amount. Both branches read the money value at view
        // creation, so a later balance change does not update this text.
        if (AppSettings.getInstance().isGuest()) {
            fillMonView.setText(context.getString(R.string.kk_room_gift_fill_money));
        } else if (AppSettings.getInstance().getMoney() == 0)
            fillMonView.setText("0 " + context.getString(R.string.kk_room_gift_fill_money));
        else
            fillMonView.setText(CommonUtils.formatMoney(AppSettings.getInstance().getMoney()));
        LinearLayout fillSendLayout = (LinearLayout) contentView.findViewById(R.id.fill_send_layout);
        // Hides the balance view and shows the fill/send layout, so the balance reaches the user
        // through fillMonView.
        switchMonView(monView, fillSendLayout);
        giftNumView = (TextView) contentView.findViewById(R.id.gift_num_edit);
        // A shared two-element buffer that both pickers fill through getLocationOnScreen before
        // placing their popups.
        location = new int[2];
        sendToView = (TextView) contentView.findViewById(R.id.send_to_edit);
        // Posts message 6 to the shared handler with a 600 ms delay.
        handler.sendEmptyMessageDelayed(6, 600);
        refreshViews();

        giftNumView.setText(GiftManager2.getInstance().sendNum + "");
        // Shows the send-count picker in the shared popupWindow with an up arrow on the count
        // view. Both picking a number and dismissing the picker set the arrow back to down.
        giftNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_up_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                giftNumView.setCompoundDrawables(null, null, drawable, null);
                GiftSendNumPopup numPopup = new GiftSendNumPopup(context);
                numPopup.setListener(new GiftSendNumPopup.OnNumSelectedListener() {
                    @Override
                    public void onNumberSelected(int num) {
                        Logger.info(TAG, "onNumSelected:" + num);
                        popupWindow.dismiss();
                        Drawable drawable = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_down_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        giftNumView.setCompoundDrawables(null, null, drawable, null);
                        // -1 resets the count through GiftManager2 and refreshes giftSelector. It
                        // does not rewrite giftNumView's text here, unlike a normal pick, which
                        // stores the number in sendNum and shows it.
                        if (num == -1) {
                            GiftManager2.getInstance().resetSendNum();
                            giftSelector.refresh();
                        } else {
                            giftNumView.setText(String.valueOf(num));
                            GiftManager2.getInstance().sendNum = num;
                            Analytics.onEvent(context, "309", "30908");
                        }
                    }
                });
                giftNumView.getLocationOnScreen(location);
                // Centres the picker over the count view. For example, with the view at x=300, the
                // picker 200 wide and the view 80 wide, the offset is 300 - 100 + 40 = 240.
                numPopup.setOffsetX(location[0] - numPopup.getWidth() / 2 + giftNumView.getWidth() / 2);
                numPopup.setOffsetY(CommonUtils.dip2px(context, 44.0F));
                popupWindow.setContent(numPopup);
                popupWindow.show(Gravity.BOTTOM | Gravity.LEFT);
                // The dismiss listener is attached after show and replaces whatever listener the
                // shared popupWindow held from the previous picker.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_down_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        giftNumView.setCompoundDrawables(null, null, drawable, null);
                    }
                });
            }
        });
        sendToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no receivers the click does nothing, so no arrow change and no picker.
                if (GiftManager2.getInstance().receivers.size() == 0) {
                    return;
                }

                Drawable drawable = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_up_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sendToView.setCompoundDrawables(null, null, drawable, null);

                ReceiverPickPopup pickPopup = new ReceiverPickPopup(context, GiftManager2.getInstance().receivers);
                sendToView.getLocationOnScreen(location);
                // Shifts the picker 5 dp left of the view. For example, at x=300 with a density of
                // 3, the offset is 300 - 15 = 285.
                pickPopup.setOffsetX((int) (location[0] - 5 * AppPaths.screenDensity));
                pickPopup.setOffsetY(CommonUtils.dip2px(context, 44.0F));
                pickPopup.setListener(new ReceiverPickPopup.OnReceiverSelectedListener() {
                    @Override
                    public void onReceiverSelected(int position) {
                        popupWindow.dismiss();
                        // The position is range-checked against the current list. An out-of-range
                        // pick only dismisses the popup and leaves the selection and text
                        // unchanged.
                        if (position >= 0 && position < GiftManager2.getInstance().receivers.size()) {
                            RankUser user = GiftManager2.getInstance().receivers.get(position);
                            String shortName = user.getNickName();
                            // Names whose CommonUtils.getCharLength exceeds 10 are shortened with
                            // ChatTextUtil.ellipsize(name, 4) before display. The full user object
                            // is still stored as the selected receiver.
                            if (!TextUtils.isEmpty(shortName) && CommonUtils.getCharLength(shortName) > 10)
                                shortName = ChatTextUtil.ellipsize(user.getNickName(), 4);
                            sendToView.setText(shortName);
                            GiftManager2.getInstance().selectedReceiver = user;

                            // 发送对象变化时通知监听者
                            if (sendToListener != null) {
                                // refreshReceiver(true) runs only when a sendToListener is set, so
                                // without one the receiver state is not refreshed after a pick.
                                sendToListener.onSendToChanged(user);
                                refreshReceiver(true);
                            }
                            Drawable drawable = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_down_icon);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            sendToView.setCompoundDrawables(null, null, drawable, null);
                            Analytics.onEvent(context, "309", "30907");
                        }
                    }
                });

                popupWindow.setContent(pickPopup);
                popupWindow.show(Gravity.BOTTOM | Gravity.LEFT);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_down_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        sendToView.setCompoundDrawables(null, null, drawable, null);
                    }
                });
            }
        });
        contentView.findViewById(R.id.send_gift_btn).setOnClickListener(sendGiftListener);
        return contentView;
    }

    @Override
    protected void initTabs(final FrameLayout tabLayout, final LinearLayout tabContainer) {
        // With no gift lists, or while they are loading, it shows the progress view and returns
        // before the tab click listener or any tab exists. The tab container then stays empty
        // until initTabs is called again.
        int size = GiftManager.getInstance().getGiftLists().size();
        if (size <= 0 || GiftManager.getInstance().isLoading()) {
            contentView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
            return;
        } else {
            contentView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
        }
        tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    // The tag holds the tab's real list index, set when the tab is built. Clicking
                    // the tab that is already current does nothing.
                    int position = (Integer) v.getTag();
                    if (GiftManager2.getInstance().currentTab != position) {
                        selectTab(position, tabContainer);
                    }
                }
            }
        };
        Logger.info(TAG, "tabSize = " + size);
        // A pending target tab wins. The check requires targetTab to be below size, so it is a
        // valid tab index.
        if (GiftManager2.getInstance().targetTab != -1 && GiftManager2.getInstance().targetTab < size) {
            GiftManager2.getInstance().applyTargetTab();
        } else {
            // Clamps a stale tab index. For example, size 3 with currentTab 5 becomes 2. If the
            // list at that index has type 256 and the user is a guest, the index falls back to 0.
            if (GiftManager2.getInstance().currentTab >= size)
                GiftManager2.getInstance().currentTab = size - 1;
            GiftList glist = GiftManager.getInstance().getGiftList(GiftManager2.getInstance().currentTab);
            if (glist != null && glist.getType() == 256 && AppSettings.getInstance().isGuest()) {
                GiftManager2.getInstance().currentTab = 0;
            }
            resetTabs();
            // Without a target tab, the selection restarts at the first gift with no gift chosen.
            GiftManager2.getInstance().selectedPosition = 0;
            GiftManager2.getInstance().selectedGift = null;
        }
        // Null lists get no tab, so a child's index in tabContainer can differ from its list
        // index. This is why clicks rely on the tag and not on the child position.
        for (int i = 0; i < size; i++) {
            Logger.debug(TAG, "==>init tab " + i);
            GiftList glist = GiftManager.getInstance().getGiftList(i);
            if (glist != null) {
                RelativeLayout tabTitle = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.kk_room_pop_gift_title_item, null);
                TextView title = (TextView) tabTitle.findViewById(R.id.title_tv);
                ImageView redIcon = (ImageView) tabTitle.findViewById(R.id.title_red_icon);
                ImageView perTabFlag = (ImageView) tabTitle.findViewById(R.id.title_line);

                perTabFlag.setVisibility(View.GONE);
                redIcon.setVisibility(View.GONE);
                // Every tab starts with the red icon and underline hidden. The red icon shows only
                // on type-256 tabs while GiftManager reports new mounts.
                if (glist.getType() == 256 && GiftManager.getInstance().hasNewMounts()) {
                    redIcon.setVisibility(View.VISIBLE);
                }
                tabTitle.setTag(i);
                tabTitle.setClickable(true);
                tabTitle.setOnClickListener(tabClickListener);
                title.setTextColor(unselectedTextColor);
                String groupName = glist.getName();
                Logger.debug(TAG, "tabName = " + groupName);
                title.setText(groupName);
                // Only the current tab is styled as selected and has its list loaded. The load
                // passes hasReceiver true, the base class's roomId and sendNum, isFloat false and
                // needLogin true.
                if (i == GiftManager2.getInstance().currentTab) {
                    perTabFlag.setVisibility(View.VISIBLE);
                    title.setTextColor(selectedTextColor);
                    contentView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
                    setGiftList(glist, true);
                    updateGiftList(glist, true, roomId, sendNum, false, true);
                }
                tabContainer.addView(tabTitle);
            }
        }
    }

    /**
     * Read by the nobility click listener when the button is clicked.
     */
    protected long getRoomId() {
        return roomId;
    }

    public void setPreClickListener(GiftScroller.OnPreClickListener preClickListener) {
        this.preClickListener = preClickListener;
    }

    /**
     * Delegates to the base class's resetSelection, which initTabs calls only when there is no
     * pending target tab.
     */
    protected void resetTabs() {
        resetSelection();
    }

    /**
     * Does nothing unless both views are present.
     */
    protected void switchMonView(TextView monNumView, LinearLayout fillMonView) {
        if (monNumView != null && fillMonView != null) {
            monNumView.setVisibility(View.GONE);
            fillMonView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the pause on to the scroller after the base class has handled it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (giftScroller != null) {
            giftScroller.onPause();
        }
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        // The style applied to the popup's show and hide animation.
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Stores the listener that onDismissed calls after the base class's own dismissal handling.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 选中最后一个tab
     */
    public void selectLastTab() {
        View tabLayout = contentView.findViewById(R.id.tab_layout);
        if (tabLayout != null && tabLayout instanceof ViewGroup &&
                ((ViewGroup) tabLayout).getChildCount() > 0 &&
                ((ViewGroup) tabLayout).getChildAt(0) instanceof LinearLayout) {
            LinearLayout tabContainer = (LinearLayout) (((ViewGroup) tabLayout).getChildAt(0));

            int size = GiftManager.getInstance().getGiftLists().size();
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View item = tabContainer.getChildAt(i);
                Object tag = item.getTag();
                if (tag instanceof Integer && ((Integer) tag) == size - 1) {
                    item.performClick();
                    break;
                }
            }
        }
    }

    /**
     * Does nothing before createView has set the scroller.
     */
    public void updateScroller() {
        if (giftScroller != null)
            giftScroller.update();
    }

    /**
     * Triggers sendGiftListener as if the user had tapped send. Because it looks the button up in
     * contentView, createView must have run.
     */
    public void clickSendButton() {
        View btn = contentView.findViewById(R.id.send_gift_btn);
        if (btn != null)
            btn.performClick();
    }
}
