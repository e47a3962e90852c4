/*
 * Drives the room's gift popup. The shared choices (current tab, chosen gift, send count,
 * receiver) live in the GiftManager2 singleton, while this class holds the views built by the
 * subclass's createView and the listeners wired into them. getView builds the view once and
 * creates the picker host over it, and onDismiss drops the view and the shown list so the next
 * getView and refresh build afresh. Gift taps flow through giftSelectListener into GiftManager2.
 * send reads that state back, settles the receiver, then hands the gift, receiver and count to the
 * GiftPopListener.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftList;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftManager2;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

/**
 * The gift popup over a room (shown by the room's PopupHost): tabs of gifts (one a catalog of the
 * gift list), the user's money, how many to send, whom to send to, and the send button. What is
 * chosen is kept in GiftManager2, so the popup opens again as it was left; a send goes to the
 * popup's listener (the room's gift panel) with the chosen gift, receiver and count. The count
 * and receiver pickers show in a popup of its own (popupWindow) over this one. Subclasses build
 * the view (createView, initTabs) and show a tab's gifts (updateGiftList).
 */
public abstract class BasePopup implements PopupContent {

    /** Told to send a gift: count of it to the user. */
    public interface GiftPopListener {
        void onSendGift(Gift gift, RankUser user, int count);
    }

    /** Told that the receiver picked in the popup changed. */
    public interface OnSendToChangedListener {
        void onSendToChanged(RankUser user);
    }

    /** Something of the popup that shows a choice again after the choice changed (the count). */
    public interface Selector {
        void refresh();
    }

    protected final Context context;
    /** The room's view the popup shows over. */
    protected final View rootView;
    protected View contentView;
    /** The count and receiver pickers: a popup over this one. */
    protected PopupHost popupWindow;
    /** The host this popup shows in. */
    protected PopupHost host;
    protected int[] location;
    protected TextView sendToView;
    protected View selectedView;
    protected HorizontalScrollView receiveList;
    protected long roomId;
    /**
     * Copied from GiftManager2 when the popup is built. refreshViews and resetSelection copy it
     * again, so between those calls it can lag behind GiftManager2.
     */
    protected int sendNum = GiftManager2.getInstance().sendNum;
    /**
     * Tab title color for the current tab; selectTab gives the other tabs unselectedTextColor.
     */
    protected int selectedTextColor = Color.parseColor("#FFD630");
    protected int unselectedTextColor = Color.WHITE;
    protected View.OnClickListener tabClickListener;
    protected OnSendToChangedListener sendToListener;
    private GiftPopListener popListener;
    /** The tab whose gifts show. */
    private GiftList shownList;

    /**
     * Runs on the main thread and passes every message to handleMessage, whose boolean result is
     * dropped here; subclasses handle what they need, such as the message refresh sends.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BasePopup.this.handleMessage(msg);
        }
    };

    /** The count shows again (after the count picker's reset). */
    protected final Selector giftSelector = new Selector() {
        @Override
        public void refresh() {
            refreshViews();
        }
    };

    /** A gift was chosen in the tab: it is the one a send sends. */
    protected final GiftGridAdapter.OnGiftSelectListener giftSelectListener = new GiftGridAdapter.OnGiftSelectListener() {
        @Override
        public void onGiftSelected(int position, Gift gift) {
            // Both writes keep the chosen gift and its grid position in step in the shared state.
            // GiftGridAdapter compares cells to selectedGift by reference, both to mark the chosen
            // one and to treat a second tap as a send.
            GiftManager2.getInstance().selectedPosition = position;
            GiftManager2.getInstance().selectedGift = gift;
        }
    };

    /**
     * The same object as giftSelectListener, so a touch and a selection have the same effect.
     */
    protected final GiftGridAdapter.OnGiftSelectListener touchGiftListener = giftSelectListener;

    /** The chosen gift was tapped again: it is sent. */
    protected final GiftGridAdapter.OnGiftSendListener giftSendListener = new GiftGridAdapter.OnGiftSendListener() {
        @Override
        public void onGiftSend(Gift gift) {
            // Goes through send, so the same checks apply as for the send button.
            send();
        }
    };

    /** The stock tab was looked at: its red dot goes. */
    protected final GiftScroller.OnCleanRedIconListener cleanRedIconListener = new GiftScroller.OnCleanRedIconListener() {
        @Override
        public void onCleanRedIcon() {
            // contentView is null before getView and after onDismissed, and then there is no dot
            // to hide.
            if (contentView != null) {
                View dot = contentView.findViewById(R.id.title_red_icon);
                if (dot != null) {
                    dot.setVisibility(View.GONE);
                }
            }
        }
    };

    protected final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (host != null) {
                host.dismiss();
            }
        }
    };

    /** The money shown opens the user's money screen, to recharge. */
    protected final View.OnClickListener fillMonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // roomId is the one given to setHost, and 0 before setHost is called.
            CommonUtils.openRecharge(context, roomId);
        }
    };

    protected final View.OnClickListener sendGiftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            send();
        }
    };

    public BasePopup(Context context, View view) {
        this.context = context;
        this.rootView = view;
    }

    /** Builds the popup's view; contentView is set there. */
    public abstract View createView();

    /** Adds a tab title a gift list to tabContainer, and shows the current tab's gifts. */
    protected abstract void initTabs(FrameLayout tabLayout, LinearLayout tabContainer);

    /** Shows the gifts of the list (the current tab). */
    protected abstract void updateGiftList(GiftList list, boolean hasReceiver, long roomId, int num,
                                           boolean isFloat, boolean needLogin);

    /** A message of the popup's handler; true when the popup handled it. */
    protected boolean handleMessage(Message msg) {
        return false;
    }

    public void setGiftPopListener(GiftPopListener listener) {
        this.popListener = listener;
    }

    public void setOnSendToListener(OnSendToChangedListener listener) {
        this.sendToListener = listener;
    }

    /** The host the popup shows in, and the room (the actor the gifts are for by default). */
    public void setHost(PopupHost host, long roomId) {
        this.host = host;
        this.roomId = roomId;
    }

    /** Sends the chosen gift to the chosen receiver, as many as chosen. */
    protected void send() {
        // With no gift chosen (selectTab clears it), the send is dropped without a message.
        Gift gift = GiftManager2.getInstance().selectedGift;
        if (gift == null) {
            return;
        }
        // Settles the receiver first, so a receiver that has left the list is replaced before it
        // is read below.
        refreshReceiver(false);
        RankUser user = GiftManager2.getInstance().selectedReceiver;
        // A missing receiver, or a user id of zero or less, gets a toast instead of a send.
        if (user == null || user.getUserId() <= 0) {
            CommonUtils.showToast(context, R.string.kk_no_artist_to_send);
            return;
        }
        // Without a listener nothing further happens. The count comes from GiftManager2, not from
        // the sendNum field.
        if (popListener != null) {
            popListener.onSendGift(gift, user, GiftManager2.getInstance().sendNum);
        }
    }

    /**
     * Makes sure a receiver is picked: the one picked if still among the receivers, else the
     * panel's receiver (the actor), else the first receiver; and shows its name.
     */
    protected void refreshReceiver(boolean showList) {
        GiftManager2 state = GiftManager2.getInstance();
        // Keeps the picked receiver while receivers still holds it (by equals). Otherwise it falls
        // back to currentUser when receivers holds it or is empty, and else to the last receiver.
        // Example: receivers [A, B, C] without currentUser and a stale pick gives C.
        if (state.selectedReceiver == null || !state.receivers.contains(state.selectedReceiver)) {
            if (state.receivers.contains(state.currentUser) || state.receivers.isEmpty()) {
                state.selectedReceiver = state.currentUser;
            } else {
                state.selectedReceiver = state.receivers.get(state.receivers.size() - 1);
            }
        }
        // With no receivers the view shows the no-receiver text instead of a nickname, even though
        // currentUser stays picked.
        if (sendToView != null) {
            sendToView.setText(state.receivers.isEmpty() ? context.getString(R.string.kk_no_artist_to_send)
                    : state.selectedReceiver.getNickname());
        }
    }

    /** Shows the count, the receiver and the user's money as they are now. */
    protected void refreshViews() {
        // There is nothing to fill before getView or after onDismissed.
        if (contentView == null) {
            return;
        }
        // Takes the count from GiftManager2, so the field and the shown number agree.
        sendNum = GiftManager2.getInstance().sendNum;
        TextView num = (TextView) contentView.findViewById(R.id.gift_num_edit);
        if (num != null) {
            num.setText(String.valueOf(sendNum));
        }
        refreshReceiver(false);
        TextView money = (TextView) contentView.findViewById(R.id.go_fill_mon);
        if (money != null) {
            // A zero balance shows 0 followed by the fill-money text. Any other balance goes
            // through CommonUtils.formatMoney.
            long balance = AppSettings.getInstance().getMoney();
            money.setText(balance == 0 ? "0 " + context.getString(R.string.kk_room_gift_fill_money)
                    : CommonUtils.formatMoney(balance));
        }
    }

    /** Makes the tab at position the current one and shows its gifts; no gift is chosen in it yet. */
    protected void selectTab(int position, LinearLayout tabContainer) {
        // Clears the chosen gift together with the tab change, so a send right after switching
        // tabs does nothing until a gift is tapped.
        GiftManager2.getInstance().currentTab = position;
        GiftManager2.getInstance().selectedPosition = 0;
        GiftManager2.getInstance().selectedGift = null;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tab = tabContainer.getChildAt(i);
            // Each tab view's tag must be its Integer position; a tab with another tag or none is
            // drawn as not current. Every tab must hold title_tv and title_line, or the lookups
            // below fail.
            boolean current = Integer.valueOf(position).equals(tab.getTag());
            ((TextView) tab.findViewById(R.id.title_tv)).setTextColor(current ? selectedTextColor : unselectedTextColor);
            tab.findViewById(R.id.title_line).setVisibility(current ? View.VISIBLE : View.GONE);
        }
        // When GiftManager has no list at that position, the tab is marked as current but the grid
        // and shownList keep the previous tab's gifts.
        GiftList list = GiftManager.getInstance().getGiftList(position);
        if (list != null) {
            setGiftList(list, true);
            // Passes hasReceiver true, isFloat false and needLogin true, along with the cached
            // sendNum.
            updateGiftList(list, true, roomId, sendNum, false, true);
        }
    }

    /** The list whose gifts show (shown) or not. */
    protected void setGiftList(GiftList list, boolean shown) {
        // Passing false leaves shownList as it was; it does not clear it.
        if (shown) {
            shownList = list;
        }
    }

    /** The tabs start again: the count goes back to one. */
    protected void resetTabs() {
        resetSelection();
    }

    protected void resetSelection() {
        // Resets the count in GiftManager2, then copies it so the field matches.
        GiftManager2.getInstance().resetSendNum();
        sendNum = GiftManager2.getInstance().sendNum;
    }

    /** The room's panel shows again: the popup shows the gift list (it may have come meanwhile). */
    public void setPanelShown(boolean shown) {
        // Hiding the panel (false) changes nothing.
        if (shown) {
            refresh();
        }
    }

    /** Shows the tabs and money again (the gift list or the money changed). */
    public void refresh() {
        if (contentView == null) {
            return;
        }
        View tabLayout = contentView.findViewById(R.id.tab_layout);
        // Tabs are rebuilt only while no list is shown yet, and only when tab_layout is a
        // FrameLayout whose first child is a LinearLayout. Once a tab's gifts show, refresh
        // updates only the count, receiver and money.
        if (shownList == null && tabLayout instanceof FrameLayout && ((FrameLayout) tabLayout).getChildAt(0) instanceof LinearLayout) {
            LinearLayout tabContainer = (LinearLayout) ((FrameLayout) tabLayout).getChildAt(0);
            tabContainer.removeAllViews();
            initTabs((FrameLayout) tabLayout, tabContainer);
        }
        refreshViews();
        // Posts message 8 to the handler. It reaches handleMessage later on the main looper, after
        // this call returns.
        handler.sendEmptyMessage(8);
    }

    /** The pickers over the popup close. */
    public void hideAll() {
        // popupWindow is null until the first getView.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /** The pickers close and what was chosen in the popup is forgotten. */
    public void clearAll() {
        hideAll();
        GiftManager2.getInstance().reset();
    }

    /** The popup goes to the background: its pickers close and its gifts stop scrolling. */
    public void suspend() {
        hideAll();
        // onPause is empty here, so subclasses override it to stop their own views.
        onPause();
    }

    public void onPause() {
    }

    /** The popup's view is let go of (the popup closed). */
    public void onDetach() {
        hideAll();
    }

    /** The popup closed. */
    public void onDismissed() {
        // Dropping the view makes the next getView build it again, and dropping shownList lets
        // refresh rebuild the tabs.
        contentView = null;
        shownList = null;
    }

    @Override
    public void onDismiss() {
        // Order matters: the pickers close while contentView is still set, and only then is the
        // popup's state dropped.
        onDetach();
        onDismissed();
    }

    @Override
    public View getView() {
        if (contentView == null) {
            // createView must set contentView. The picker host is built on that view once per
            // built view.
            createView();
            popupWindow = new PopupHost(contentView);
        }
        return contentView;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }
}
