/*
 * Builds and drives a side panel for sending gifts. createView inflates the layout and wires the
 * gift grid adapter, tab row, balance, count picker, receiver picker and send button. initTabs
 * then adds one tab view per gift list and pushes the current list into the grid through
 * updateGiftList. Selection state is read and written on GiftManager2.getInstance() rather than
 * kept in this class: current tab, send count, selected receiver and receiver list.
 * updateSendTarget switches the receiver area between a single selected-receiver row and a
 * scrollable receiver list, and resizes that area to match.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.chat.ChatTextUtil.NickFormatter;
import com.galmeto.kkcommon.room.gift.GiftList;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftManager2;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * 横版送礼物弹窗
 */
public class HorizontalGiftPop extends BasePopup {
    private final String logTag = "HoriRoomGiftPop";
    private TextView numEdit;
    private GridView giftGrid;
    private GiftGridAdapter giftAdapter;
    private View noDataView;

    /**
     * True while the receiver area shows the full receiver list rather than the single selected
     * receiver; updateSendTarget sets it and refreshSelection reuses it to keep the current mode.
     */
    private boolean isSendToList = false;

    /**
     * @param context
     *            上下文
     * @param popView
     *            弹窗布局
     */
    public HorizontalGiftPop(Context context, View popView) {
        super(context, popView);
    }

    /**
     * Only message 8 is consumed: it refreshes the grid when the current tab's gift list has type
     * 256 and the adapter exists. A null message also counts as handled, and any other what
     * returns false, reporting it unhandled.
     */
    @Override
    protected boolean handleMessage(Message msg) {
        if (msg == null) {
            return true;
        }
        switch (msg.what) {

            case 8:
                GiftList list = GiftManager.getInstance().getGiftList(GiftManager2.getInstance().currentTab);
                if (list != null && list.getType() == 256 && giftAdapter != null) {
                    giftAdapter.notifyDataSetChanged();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Replaces the adapter's gifts with the given list, passing userId through to the adapter. An
     * empty list hides the grid and shows the no-data view instead. Needs giftAdapter, giftGrid
     * and noDataView from createView.
     */
    @Override
    protected void updateGiftList(GiftList list, boolean isSelf, long userId, int artistId, boolean needOpen,
                                     boolean isManager) {
        giftAdapter.clear();
        giftAdapter.setGifts(list.getGifts(), userId);
        if (list.getGifts().size() == 0) {
            giftGrid.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            giftGrid.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloading is handed to resetTabs; initTabs calls this before it resets the selected gift.
     */
    protected void reloadGifts() {
        resetTabs();
    }

    /**
     * Builds the whole horizontal gift panel. Fields such as contentView, location, sendToView,
     * selectedView and receiveList are assigned here, so the listeners and updateSendTarget rely
     * on this running first.
     */
    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View createView() {
        Logger.info(logTag, "init View");
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_gift_hori_layout, null);

        noDataView = contentView.findViewById(R.id.no_data);
        giftGrid = (GridView) contentView.findViewById(R.id.giftsList);
        giftAdapter = new GiftGridAdapter(context);
        giftAdapter.setOnGiftSelectListener(giftSelectListener);
        giftAdapter.setOnGiftSendListener(giftSendListener);
        giftGrid.setAdapter(giftAdapter);
        // On every scroll the first visible position and the visible count go to the adapter; the
        // total item count is not passed on.
        giftGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int start, int count, int max) {
                giftAdapter.onScroll(start, count);
            }
        });

        contentView.setFocusable(true);
        Logger.info(logTag, "init tabLayout");
        // 重置
        GiftManager2.getInstance().applyTargetTab();

        refreshReceiver(false);

        // 关闭窗口
        RelativeLayout closeBtn = (RelativeLayout) contentView.findViewById(R.id.tab_close);
        closeBtn.setOnClickListener(closeListener);

        HorizontalScrollView tabLayout = (HorizontalScrollView) contentView.findViewById(R.id.tab_layout);
        // The tab row is a LinearLayout inside the horizontal scroll view; initTabs either fills
        // it with one view per gift list or only shows the loading indicator when the lists are
        // not ready.
        LinearLayout tabParent = new LinearLayout(context);
        tabLayout.addView(tabParent);
        initTabs(tabLayout, tabParent);


        TextView goFill = (TextView) contentView.findViewById(R.id.cur_mon);
        goFill.setMovementMethod(LinkMovementMethod.getInstance());

        // The balance text is filled here, but switchToLayout below hides it and shows the
        // fill/send layout instead.
        goFill.setText(CommonUtils.formatNumber(AppSettings.getInstance().getMoney()));

        // 充值
        TextView setGoFill = (TextView) contentView.findViewById(R.id.go_fill_mon);
        setGoFill.setOnClickListener(fillMonListener);
        // The top-up button text has three cases: guests get only the top-up label, a zero balance
        // gets the formatted amount followed by the label, and any other balance gets just the
        // formatted amount.
        if (AppSettings.getInstance().isGuest()) {
            setGoFill.setText(context.getString(R.string.kk_room_gift_fill_money));
        } else if (AppSettings.getInstance().getMoney() == 0) {
            setGoFill.setText(CommonUtils.formatNumber(AppSettings.getInstance().getMoney()) + " "
                    + context.getString(R.string.kk_room_gift_fill_money));
        } else {
            setGoFill.setText(CommonUtils.formatNumber(AppSettings.getInstance().getMoney()));
        }
        LinearLayout customFill = (LinearLayout) contentView.findViewById(R.id.fill_send_layout);
        switchToLayout(goFill, customFill);

        // 礼物数
        numEdit = (TextView) contentView.findViewById(R.id.gift_num_edit);
        // One buffer for getLocationOnScreen, written by both the count picker and the receiver
        // picker just before each positions its popup.
        location = new int[2];

        // 赠送目标
        sendToView = (TextView) contentView.findViewById(R.id.send_to_edit);
        // Hidden from the start; its click listener below is still attached.
        sendToView.setVisibility(View.GONE);
        selectedView = contentView.findViewById(R.id.selected_view);
        receiveList = (HorizontalScrollView) contentView.findViewById(R.id.receive_list);
        // updateSendTarget expects this LinearLayout as the scroll view's first child and refills
        // it with receiver items.
        LinearLayout target = new LinearLayout(context);
        receiveList.addView(target);

        // Tapping the selected receiver expands the full list. The current receiver is highlighted
        // by user id, or by extraId when the user id is 0. With no selected receiver both ids are
        // 0 and no item is highlighted.
        selectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long selectedUserId = (GiftManager2.getInstance().selectedReceiver != null) ? GiftManager2
                        .getInstance().selectedReceiver.getUserId() : 0;
                long selectedArtistId = (GiftManager2.getInstance().selectedReceiver != null) ?
                        GiftManager2
                        .getInstance().selectedReceiver.extraId : 0;
                updateSendTarget(true, selectedUserId, selectedArtistId);
            }
        });
        // Starts the receiver area in the collapsed single-receiver mode.
        refreshSelectedTarget();

        // 赠送数量
        numEdit.setText("" + GiftManager2.getInstance().sendNum);
        // The count picker opens anchored at LEFT|BOTTOM with a 44 dp vertical offset, and the
        // arrow on numEdit shows the up icon while it is open.
        numEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable upIcon = context.getResources().getDrawable(
                        R.drawable.kk_room_gift_pop_up_icon);
                upIcon.setBounds(0, 0, upIcon.getMinimumWidth(), upIcon.getMinimumHeight());
                numEdit.setCompoundDrawables(null, null, upIcon, null);

                GiftSendNumPopup layout = new GiftSendNumPopup(context);
                layout.setListener(new GiftSendNumPopup.OnNumSelectedListener() {
                    @Override
                    public void onNumberSelected(int num) {
                        Logger.debug(logTag, "onNumSelected:" + num);
                        popupWindow.dismiss();

                        Drawable downIcon = context.getResources().getDrawable(
                                R.drawable.kk_room_gift_pop_down_icon);
                        downIcon.setBounds(0, 0, downIcon.getMinimumWidth(), downIcon.getMinimumHeight());
                        numEdit.setCompoundDrawables(null, null, downIcon, null);

                        // A value of -1 from the picker resets the count in GiftManager2 and
                        // refreshes giftSelector, leaving numEdit's text as it was. Any other
                        // value is shown and stored as sendNum.
                        if (num == -1) {
                            GiftManager2.getInstance().resetSendNum();
                            giftSelector.refresh();
                        } else {
                            numEdit.setText("" + num);
                            GiftManager2.getInstance().sendNum = num;
                            Analytics.onEvent(context, "309", "30908");
                        }
                    }
                });

                numEdit.getLocationOnScreen(location);
                // Centers the picker over numEdit. For example, numEdit at x=400 and 80 px wide
                // with a 200 px wide picker gives 400 - 100 + 40 = 340.
                layout.setOffsetX(location[0] - layout.getWidth() / 2 + numEdit.getWidth() / 2);
                layout.setOffsetY(CommonUtils.dipToPx(context, 44));

                // The same popupWindow hosts both pickers. The dismiss listener is set after show
                // and restores the down arrow however the picker closes.
                popupWindow.setContent(layout);
                popupWindow.show(Gravity.LEFT | Gravity.BOTTOM);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable downIcon = context.getResources().getDrawable(
                                R.drawable.kk_room_gift_pop_down_icon);
                        downIcon.setBounds(0, 0, downIcon.getMinimumWidth(), downIcon.getMinimumHeight());
                        numEdit.setCompoundDrawables(null, null, downIcon, null);
                    }
                });
            }
        });

        sendToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty receiver list the tap does nothing and no picker opens.
                int size = GiftManager2.getInstance().receiverList.size();

                if (size != 0) {
                    Drawable upIcon = context.getResources().getDrawable(
                            R.drawable.kk_room_gift_pop_up_icon);
                    upIcon.setBounds(0, 0, upIcon.getMinimumWidth(), upIcon.getMinimumHeight());
                    sendToView.setCompoundDrawables(null, null, upIcon, null);

                    // The picker is given GiftManager2's receiverList, and the chosen index is
                    // looked up in that same list after the bounds check below.
                    ReceiverPickPopup layout = new ReceiverPickPopup(context, GiftManager2.getInstance().receiverList);

                    sendToView.getLocationOnScreen(location);

                    // Places the picker 5 dp to the left of sendToView's left edge, converting
                    // with the screen density; e.g. density 2.0 puts it 10 px left.
                    layout.setOffsetX((int) (location[0] - 5 * AppPaths.screenDensity));
                    layout.setOffsetY(CommonUtils.dipToPx(context, 44));

                    layout.setListener(new ReceiverPickPopup.OnReceiverSelectedListener() {
                        @Override
                        public void onReceiverSelected(int index) {
                            popupWindow.dismiss();
                            // An index outside the list leaves the label and selection unchanged;
                            // the popup has already been dismissed.
                            if (index >= 0
                                    && index < GiftManager2.getInstance().receiverList.size()) {
                                RankUser user = GiftManager2.getInstance().receiverList.get(index);
                                String labelText = user.getNickname();
                                // Nicknames longer than 10 by CommonUtils.getCharLength are
                                // shortened with NickFormatter.truncate(…, 4); shorter or empty
                                // names are shown as they are.
                                if (!TextUtils.isEmpty(labelText) && CommonUtils.getCharLength(labelText) > 10) {
                                    labelText = NickFormatter.truncate(user.getNickname(), 4);
                                }
                                sendToView.setText(labelText);

                                GiftManager2.getInstance().selectedReceiver = user;

                                // refreshReceiver runs here only when a sendToListener is set,
                                // although selectedReceiver is stored either way.
                                if (sendToListener != null) {
                                    sendToListener.onSendToChanged(user);
                                    refreshReceiver(false);
                                }

                                Drawable downIcon = context.getResources().getDrawable(
                                        R.drawable.kk_room_gift_pop_down_icon);
                                downIcon.setBounds(0, 0, downIcon.getMinimumWidth(), downIcon.getMinimumHeight());
                                sendToView.setCompoundDrawables(null, null, downIcon, null);
                                Analytics.onEvent(context, "309", "30907");
                            }
                        }
                    });

                    popupWindow.setContent(layout);
                    popupWindow.show(Gravity.LEFT | Gravity.BOTTOM);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Drawable downIcon = context.getResources().getDrawable(
                                    R.drawable.kk_room_gift_pop_down_icon);
                            downIcon.setBounds(0, 0, downIcon.getMinimumWidth(), downIcon.getMinimumHeight());
                            sendToView.setCompoundDrawables(null, null, downIcon, null);
                        }
                    });
                }
            }
        });

        // 发送
        View sendGift = contentView.findViewById(R.id.send_gift_btn);
        sendGift.setOnClickListener(sendGiftListener);

        return contentView;
    }

    /**
     * Builds the tab row from GiftManager's lists. While there are no lists or they are still
     * loading, it only shows the loading indicator and returns, adding no tabs and no click
     * listener. Otherwise it settles currentTab, then inflates a tab item for each non-null list,
     * tagged with its index. The tab matching currentTab is highlighted and its gifts go into the
     * grid.
     */
    @Override
    protected void initTabs(FrameLayout charmSelector, final LinearLayout tabLayout) {
        List<GiftList> giftListes = GiftManager.getInstance().getGiftLists();
        final int tabSize = giftListes.size();

        if (tabSize > 0 && !GiftManager.getInstance().isLoading()) {
            contentView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
            return;
        }

        // Each tab carries its index as the view tag; a click on the tab that is already current,
        // or on a view without a tag, does nothing.
        tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();if (tag != null) {
                    int index = tag;
                    if (GiftManager2.getInstance().currentTab != index) {
                        selectTab(index, tabLayout);
                    }
                }
            }
        };
        Logger.debug(logTag, "tabSize = " + tabSize);
        // A pending targetTab within range takes priority. Otherwise currentTab is clamped to the
        // last tab (currentTab 5 with 3 tabs becomes 2), may be moved to 0 for guests, and the
        // selection resets to position 0 with no gift.
        if (GiftManager2.getInstance().targetTab != -1 && GiftManager2.getInstance().targetTab < tabSize) {
            GiftManager2.getInstance().applyTargetTab();
        } else {
            if (GiftManager2.getInstance().currentTab >= tabSize) {
                GiftManager2.getInstance().currentTab = tabSize - 1;
            }
            GiftList selectedGiftList = GiftManager.getInstance().getGiftList(
                    GiftManager2.getInstance().currentTab);

            // 若新人没有充值过，优先打开其他tab为活动礼物tab
            if (selectedGiftList != null
                    && selectedGiftList.getType() == 256
                    && AppSettings.getInstance().isGuest()) {
                GiftManager2.getInstance().currentTab = 0;
            }

            // Gifts are reloaded before the selected position and gift are cleared.
            reloadGifts();
            GiftManager2.getInstance().selectedPosition = 0;
            GiftManager2.getInstance().selectedGift = null;
        }

        for (int index = 0; index < tabSize; index++) {
            Logger.info(logTag, "==>init tab " + index);
            final GiftList list = GiftManager.getInstance().getGiftList(index);
            if (list != null) {
                RelativeLayout relative = (RelativeLayout) LayoutInflater.from(context).inflate(
                        R.layout.kk_room_pop_gift_title_item, null);
                TextView tabName = (TextView) relative.findViewById(R.id.title_tv);
                ImageView newGift = (ImageView) relative.findViewById(R.id.title_red_icon);
                ImageView line = (ImageView) relative.findViewById(R.id.title_line);
                // The underline and the new marker start hidden on every tab; only the checks
                // below turn them on.
                line.setVisibility(View.GONE);

                newGift.setVisibility(View.GONE);

                // The new marker shows only on lists of type 256, and only while GiftManager
                // reports new mounts.
                if (list.getType() == 256 && GiftManager.getInstance().hasNewMounts()) {
                    newGift.setVisibility(View.VISIBLE);
                }

                // The index tag is what tabClickListener reads to pick the tab.
                relative.setTag(index);
                relative.setClickable(true);
                relative.setOnClickListener(tabClickListener);

                tabName.setTextColor(unselectedTextColor);
                String name = list.getTabName();
                Logger.info(logTag, "tabName = " + name);
                tabName.setText(name);
                // Only the current tab gets the underline and selected colour, and only its list
                // is loaded into the grid through setGiftList and updateGiftList.
                if (index == GiftManager2.getInstance().currentTab) {
                    line.setVisibility(View.VISIBLE);
                    tabName.setTextColor(selectedTextColor);
                    contentView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
                    setGiftList(list, true);
                    updateGiftList(list, true, roomId, sendNum, false, true);
                }

                // Each tab gets 270/tabSize dp by integer division, plus weight 1 to share
                // leftover row width; 4 tabs give 67 dp each. tabSize is at least 1 here because
                // of the early return above.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        CommonUtils.dpToPx((float) (270 / tabSize)), ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                tabLayout.addView(relative, params);
            }
        }
    }

    /**
     * Does nothing if either view is null; otherwise the balance text is hidden and the fill/send
     * layout shown.
     */
    protected void switchToLayout(TextView fillText, LinearLayout sendText) {
        if (fillText == null || sendText == null) {
            return;
        }

        fillText.setVisibility(View.GONE);
        sendText.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the selected receiver's user id and extraId, or 0 for each when none is selected, and
     * always asks for the collapsed single-receiver view.
     */
    protected void refreshSelectedTarget() {
        long selectedUserId = (GiftManager2.getInstance().selectedReceiver != null) ? GiftManager2.getInstance()
                .selectedReceiver.getUserId() : 0;
        long selectedArtistId = (GiftManager2.getInstance().selectedReceiver != null) ? GiftManager2.getInstance()
                .selectedReceiver.extraId : 0;
        updateSendTarget(false, selectedUserId, selectedArtistId);
    }

    /**
     * Switches the receiver area between two modes. With showList false it fills selectedView from
     * GiftManager2's selectedReceiver. With showList true it rebuilds the receiver list,
     * highlighting the match for selectedUserId, or for selectedArtistId when that is 0. Both
     * modes then resize receive_view. It returns early, leaving isSendToList unchanged, while
     * selectedView or receiveList is null.
     */
    protected void updateSendTarget(boolean showList, long selectedUserId, long selectedArtistId) {

        Logger.info(logTag, "changeSendToList need ROOM_ARTIST_RECEIVER_INFO data ");
        if (selectedView == null || receiveList == null) return;
        isSendToList = showList;
        if (!showList) {
            receiveList.setVisibility(View.GONE);
            selectedView.setVisibility(View.VISIBLE);

            String receiveNick = GiftManager2.getInstance().selectedReceiver.getNickname();
            String nick = null;
            if (!TextUtils.isEmpty(receiveNick) && CommonUtils.getCharLength(receiveNick) > 10) {
                nick = NickFormatter.truncate(GiftManager2.getInstance().selectedReceiver.getNickname(),
                        4);
            } else {
                nick = receiveNick;
            }
            TextView selectedName = (TextView) contentView.findViewById(R.id.selected_name);
            selectedName.setText(nick);
            final CircleImageView selectedHead = (CircleImageView) contentView.findViewById(R.id.selected_head);
            selectedHead.setDrawBackground(false);

            // Gender 1 picks the men default avatar and any other value the women one; the default
            // also serves as Glide's error image.
            int defaultResId = R.drawable.kk_head_avatar_women;
            if (GiftManager2.getInstance().selectedReceiver.getGender()
                    == 1) {
                defaultResId = R.drawable.kk_head_avatar_men;
            }
            // With an avatar URL the default is shown first and replaced by the bitmap in
            // onResourceReady; without one only the default drawable is set.
            if (!TextUtils.isEmpty(GiftManager2.getInstance().selectedReceiver.getAvatarUrl())) {
                selectedHead.setImageResource(defaultResId);
                Glide.with(KKCommonApplication.getInstance()).
                        load(GiftManager2.getInstance().selectedReceiver.getAvatarUrl()).asBitmap()
                        .error(defaultResId).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                        selectedHead.setImageBitmap(arg0);
                    }
                });
            } else {
                selectedHead.setImageDrawable(KKCommonApplication.getInstance().getResources().getDrawable(defaultResId));
            }
        } else {
            selectedView.setVisibility(View.GONE);
            receiveList.setVisibility(View.VISIBLE);

            // All previous items are removed, then one item is added per non-null receiver in
            // receiverList order; the list is rebuilt only if the first child is a LinearLayout.
            if (receiveList.getChildAt(0) instanceof LinearLayout) {
                LinearLayout listLayout = (LinearLayout) receiveList.getChildAt(0);
                listLayout.removeAllViews();
                for (int i = 0; i < GiftManager2.getInstance().receiverList.size(); i++) {
                    final RankUser rank = GiftManager2.getInstance().receiverList.get(i);
                    if (rank != null) {
                        LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(
                                R.layout.kk_room_gift_send_item_layout, null);
                        final CircleImageView icon = (CircleImageView) item.findViewById(R.id.item_head);
                        TextView name = (TextView) item.findViewById(R.id.item_name);
                        String labelText = rank.getNickname();
                        if (!TextUtils.isEmpty(labelText) && CommonUtils.getCharLength(labelText) > 10) {
                            labelText = NickFormatter.truncate(rank.getNickname(), 4);
                        }
                        name.setText(labelText);

                        // A nonzero selectedUserId matches on user id, otherwise a nonzero
                        // selectedArtistId matches on extraId. The match gets a kk_FFD630 border
                        // and name, the rest a transparent border and kk_999999 name. With both
                        // ids 0 nothing is highlighted.
                        if (selectedUserId != 0) {
                            if (rank.getUserId() == selectedUserId) {
                                icon.setBorderColor(context.getResources().getColor(R.color.kk_FFD630));
                                icon.setBorderWidth(CommonUtils.dipToPx(context, 1));
                                name.setTextColor(context.getResources().getColor(R.color.kk_FFD630));
                            } else {
                                icon.setBorderColor(context.getResources().getColor(R.color.transparent));
                                icon.setBorderWidth(CommonUtils.dipToPx(context, 1));
                                name.setTextColor(context.getResources().getColor(R.color.kk_999999));
                            }
                        } else if (selectedArtistId != 0) {
                            if (rank.extraId == selectedArtistId) {
                                icon.setBorderColor(context.getResources().getColor(R.color.kk_FFD630));
                                icon.setBorderWidth(CommonUtils.dipToPx(context, 1));
                                name.setTextColor(context.getResources().getColor(R.color.kk_FFD630));
                            } else {
                                icon.setBorderColor(context.getResources().getColor(R.color.transparent));
                                icon.setBorderWidth(CommonUtils.dipToPx(context, 1));
                                name.setTextColor(context.getResources().getColor(R.color.kk_999999));
                            }
                        } else {
                            icon.setBorderColor(context.getResources().getColor(R.color.transparent));
                            icon.setBorderWidth(CommonUtils.dipToPx(context, 1));
                            name.setTextColor(context.getResources().getColor(R.color.kk_999999));
                        }

                        int defaultResId = R.drawable.kk_head_avatar_women;
                        if (rank.getGender()
                                == 1) {
                            defaultResId = R.drawable.kk_head_avatar_men;
                        }
                        if (!TextUtils.isEmpty(rank.getAvatarUrl())) {
                            icon.setImageResource(defaultResId);
                            Glide.with(KKCommonApplication.getInstance())
                                    .load(rank.getAvatarUrl()).asBitmap().error(defaultResId).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                                    icon.setImageBitmap(arg0);
                                }
                            });
                        } else {
                            icon.setImageDrawable(KKCommonApplication.getInstance().getResources().getDrawable(defaultResId));
                        }

                        // Picking an item stores it as selectedReceiver and collapses back to the
                        // single-receiver view before refreshReceiver runs.
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                GiftManager2.getInstance().selectedReceiver = rank;
                                updateSendTarget(false, rank.getUserId(), rank.extraId);
                                refreshReceiver(false);
                            }
                        });

                        listLayout.addView(item);
                    }
                }
            }
        }

        // The area is 100 dp tall in list mode and 54 dp otherwise; on a density-2.0 screen that
        // is 200 px or 108 px.
        View receiveView = contentView.findViewById(R.id.receive_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) receiveView.getLayoutParams();
        if (isSendToList) {
            params.height = (int) (100 * AppPaths.screenDensity);
        } else {
            params.height = (int) (54 * AppPaths.screenDensity);
        }
        receiveView.setLayoutParams(params);
    }

    /**
     * Fixed 270 dp width, the same 270 dp that initTabs divides among the tabs.
     */
    @Override
    public int getWidth() {
        return CommonUtils.dipToPx(context, 270);
    }

    /**
     * The panel takes the full height of its container.
     */
    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.AnimationRightFade;
    }

    public void onReset() {
        return;
    }

    /**
     * After the base detach the adapter is cleared so the grid holds no gifts.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (giftAdapter != null) {
            giftAdapter.clear();
        }
    }

    /**
     * Checks whether the selected receiver is still in receiverList, matching on both user id and
     * extraId. With no selection, no list or no match, the full list is shown with nothing
     * highlighted. Otherwise the current mode is kept and the selection applied again.
     */
    public void refreshSelection() {
        boolean isChecked = false;
        if (GiftManager2.getInstance().selectedReceiver != null) {
            if (GiftManager2.getInstance().receiverList != null) {
                for (RankUser user : GiftManager2.getInstance().receiverList) {
                    if (user.getUserId() == GiftManager2.getInstance().selectedReceiver.getUserId()
                            && user.extraId == GiftManager2.getInstance().selectedReceiver.extraId) {
                        isChecked = true;
                        break;
                    }
                }
            }
        }

        if (!isChecked) {
            updateSendTarget(true, 0, 0);
        } else {
            updateSendTarget(isSendToList, GiftManager2.getInstance().selectedReceiver.getUserId(),
                    GiftManager2.getInstance().selectedReceiver.extraId);
        }
    }
}
