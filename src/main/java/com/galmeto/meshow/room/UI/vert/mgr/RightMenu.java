/*
 * Builds a right-side popup menu for a room, with a top grid of MenuItems and a bottom grid of
 * GameInfo entries filled from event-bus messages. The constructor inflates the layout into a
 * PopupWindow, registers with EventBus and starts the owner-info and hider-state requests, and
 * onDestroy unregisters. The hider entry, id 1, is rebuilt and reinserted whenever the stealth
 * mode may have changed, placed before the last entry when that entry has id 5. showMenu and
 * hideMenu track menuVisible, which the dismiss listener, the left-space touch handler and
 * handleBack report through MenuCallback. onRoomIdChanged and onHiderStateChanged switch which
 * entries and grids are shown.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galmeto.bangim.app.log.ChatLogger;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.room.RoomContext;
import com.galmeto.kkcommon.room.RoomRefresher;
import com.galmeto.kkcommon.struct.GameInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.meshow.room.sns.httpparser.HiderStateParser;
import com.galmeto.meshow.room.sns.request.HiderStateRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RightMenu extends BaseRoomManager implements EventBus.MessageListener, RoomListeners.MemberEventListener, RoomListeners.RoomVisibilityListener, RoomListeners.RoomPanelListener {


    private RoomContext context;
    private PopupWindow popupWindow;
    private View rightMenuLayout;
    private View rightMenu;
    private View menuView;
    private TopMenuAdapter topMenuAdapter;
    private GridView bottomMenuGrid;
    private BottomMenuAdapter bottomMenuAdapter;
    RoomCallbacks.MenuCallback menuCallback;
    private LoadingDialog progressDialog;

    private View parentView;
    /**
     * It is seeded from the RoomContext and then overwritten by onRoomInfo with info.getRoomId().
     * It is used for the user-info request and as a non-negative guard before the room refresh.
     */
    private long roomOwnerId;
    public String listenerId;
    private RoomRefresher roomAction;
    private Context baseContext;
    /**
     * showMenu and hideMenu set this before the popup changes, so it holds the requested state; a
     * dismissal not made by hideMenu leaves it true.
     */
    private boolean menuVisible;
    /**
     * This one list is handed to the bottom adapter and is cleared and refilled on each game-list
     * event rather than replaced.
     */
    private ArrayList<GameInfo> bottomMenuItems;
    /**
     * Holds the last value from onHiderStateChanged; refreshHiderItem makes the hider entry
     * visible only while this is false.
     */
    private boolean hidden;
    private long state;

    public RightMenu(RoomContext context, View parent, List<MenuItem> topMenu, RoomRefresher roomAction, LoadingDialog progressDialog, RoomCallbacks.MenuCallback menuCallback) {
        this.context = context;
        parentView = parent;
        baseContext = this.context.getContext();
        // The returned id is kept so onDestroy can unregister this listener.
        listenerId = EventBus.getInstance().register(this);
        this.menuCallback = menuCallback;
        this.progressDialog = progressDialog;
        roomOwnerId = this.context.getRoomOwnerId();
        this.roomAction = roomAction;

        if(popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.right_menu_popwin_anim_style);
        }
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // hideMenu clears menuVisible before it dismisses, so this callback fires only when the
        // popup closed some other way while still marked visible.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (menuVisible) {
                    RightMenu.this.menuCallback.onMenuVisibilityChanged(menuVisible);
                }
            }
        });

        menuView = LayoutInflater.from(baseContext).inflate(R.layout.kk_meshow_vert_right_menu, null);
        rightMenuLayout = menuView.findViewById(R.id.right_menu_layout);
        rightMenuLayout.setVisibility(View.VISIBLE);
        rightMenu = menuView.findViewById(R.id.right_menu);
        rightMenu.scrollTo(rightMenu.getWidth(), 0);

        GridView topMenuGrid = (GridView) menuView.findViewById(R.id.top_menu);
        topMenuGrid.setVerticalSpacing(CommonUtils.dipToPx(baseContext, 10.0F));
        // The caller's topMenu list becomes the adapter's own list, so inserting or removing the
        // hider entry edits that list.
        topMenuAdapter = new TopMenuAdapter(baseContext, topMenu);
        topMenuGrid.setAdapter(topMenuAdapter);

        bottomMenuGrid = (GridView) menuView.findViewById(R.id.bottom_menu);
        bottomMenuGrid.setVerticalSpacing(CommonUtils.dipToPx(baseContext, 10.0F));
        bottomMenuAdapter = new BottomMenuAdapter(baseContext, menuCallback);
        bottomMenuGrid.setAdapter(bottomMenuAdapter);
        View menuSpace = menuView.findViewById(R.id.left_space);
        // Returning true for every action other than ACTION_UP consumes ACTION_DOWN, which keeps
        // the later ACTION_UP coming to this listener. The ACTION_UP itself is only reported to
        // the callback.
        menuSpace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    RightMenu.this.menuCallback.onMenuVisibilityChanged(menuVisible);
                    return false;
                }
                return true;
            }
        });
        // Both requests are sent before setContentView, and a successful hider check later inserts
        // into the adapter that is already set above.
        syncRoomOwner();
        checkHiderState();
        popupWindow.setContentView(menuView);

    }

    /**
     * Does nothing for a logged-out user. A fresh id 1 item equals any existing id 1 entry, so
     * removeMenuItem drops the old one before the new one goes in. For example, ids [2, 3, 5]
     * become [2, 3, 1, 5] and ids [2, 3] become [2, 3, 1].
     */
    private void refreshHiderItem() {
        if (AppConfig.getInstance().isLoggedIn()) {

            MenuItem hiderItem = createHiderItem();
            // When hidden is true the entry stays in the list, but getCount and getItemAt skip it.
            hiderItem.visible = !hidden;
            removeMenuItem(hiderItem);

            // keep the item with id 5 at the end of the list
            if (topMenuAdapter.items != null) {
                if (topMenuAdapter.items.size() > 0 && topMenuAdapter.items.get(topMenuAdapter.items.size() - 1).id == 5) {
                    topMenuAdapter.items.add(topMenuAdapter.items.size() - 1, hiderItem);
                } else {
                    topMenuAdapter.items.add(hiderItem);
                }

            }
            if (topMenuAdapter != null) {
                topMenuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The request is sent only while AppConfig reports the hider state as unchecked. On a
     * successful parse the hider entry is rebuilt, so its title and icon follow isOutHiderMode.
     */
    public void checkHiderState() {

        if (!AppConfig.getInstance().hasCheckedHider()) {
            TaskManager.getInstance().submit(new HiderStateRequest(baseContext, (Long) AppConfig.getInstance().getUserId(),
                    true, new Callback2<HiderStateParser>() {
                @Override
                public void onResult(HiderStateParser parser) throws Exception {

                    if (parser.isSuccess()) {
                        refreshHiderItem();
                    }
                }
            }));
        }
    }

    /**
     * Title and icon are read from isOutHiderMode when the item is built, so the item must be
     * rebuilt after the mode changes. A click is ignored while menuCallback.isProcessing() is
     * true. Otherwise it shows progressDialog, which onMsg dismisses on event 10005057, and sends
     * the stealth request.
     */
    private MenuItem createHiderItem() {
        String itemTxt = AppConfig.getInstance().isOutHiderMode() ? context.getString(R.string.kk_room_menutitle_out_hider)
                : context.getString(R.string.kk_room_menutitle_hider);
        int iconRes = AppConfig.getInstance().isOutHiderMode() ? R.drawable.kk_room_menu_out_hider : R.drawable.kk_room_menu_hider;
        return new MenuItem(1, itemTxt, iconRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(RightMenu.this.menuCallback.isProcessing())) {
                    if (progressDialog != null) {
                        progressDialog.setMessage(RightMenu.this.context.getString(R.string.kk_stealth_switch));
                        progressDialog.show();
                    }

                    HttpManager.getInstance().requestSetStealth();
                }
            }
        });
    }

    /**
     * Removes only the first entry equal to item, meaning the first with the same id, and skips
     * null entries. It goes through the iterator so the removal is legal mid-loop, and a null or
     * empty list returns at once.
     */
    private void removeMenuItem(MenuItem item) {
        if (topMenuAdapter.items == null || topMenuAdapter.items == null || topMenuAdapter.items.size() <= 0) {
            return;
        }
        Iterator<MenuItem> menuIterator = topMenuAdapter.items.iterator();
        while (menuIterator.hasNext()) {
            MenuItem menuItem = menuIterator.next();
            if (menuItem != null && item.equals(menuItem)) {
                menuIterator.remove();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listenerId != null) {
            EventBus.getInstance().unregister(listenerId);
        }
    }

    @Override
    public void onRoomInfo(RoomInfo info) {
        // A null info leaves roomOwnerId as it was.
        if (info != null) {
            roomOwnerId = info.getRoomId();
        }
    }

    private void syncRoomOwner() {
        HttpManager.getInstance().requestUserInfo(roomOwnerId);
    }

    public void hideMenu() {
        menuVisible = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The popup is shown over parentView at the right edge with no offset; a call while it is
     * already showing only sets the flag.
     */
    public void showMenu() {
        menuVisible = true;
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parentView, Gravity.RIGHT, 0, 0);
        }
    }

    @Override
    public boolean handleBack(boolean byUser) {

        if (byUser && menuVisible) {
            menuCallback.onMenuVisibilityChanged(menuVisible);
            return true;
        }
        return super.handleBack(byUser);
    }

    /**
     * items starts null, so reset must be called before addItem. build returns the builder's own
     * list, and a later reset starts a new list while the built one stays with whoever holds it.
     */
    public static class MenuBuilder {

        List<MenuItem> items;

        public MenuBuilder reset() {
            items = new ArrayList<RightMenu.MenuItem>();
            return this;
        }

        public MenuBuilder addItem(MenuItem item) {
            items.add(item);
            return this;
        }

        public List<MenuItem> build() {
            return items;
        }

    }

    /**
     * Items are equal, and hash, by id alone, so a freshly built item can stand in for an existing
     * one in removeMenuItem.
     */
    public static class MenuItem {
        public int id;
        public String title;
        public int iconRes;

        public String iconUrl;
        /**
         * When this is true, getView loads iconUrl with Glide instead of iconRes; both
         * constructors set it to false.
         */
        public boolean remoteIcon;
        public View.OnClickListener onClick;
        public boolean visible;
        public boolean redDot;

        public MenuItem(int id, String title, int resId, View.OnClickListener onClick) {
            this.id = id;
            this.title = title;
            this.iconRes = resId;
            this.remoteIcon = false;
            this.onClick = onClick;
            visible = true;
            redDot = false;
        }

        public MenuItem(int id, String title, int resId, boolean visible, View.OnClickListener onClick) {
            this.id = id;
            this.title = title;
            this.iconRes = resId;
            this.remoteIcon = false;
            this.onClick = onClick;
            this.visible = visible;
            redDot = false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            MenuItem menuItem = (MenuItem) o;

            return id == menuItem.id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

    /**
     * Holds the cached child views, stored as the row's tag; the bottom adapter never sets
     * redIcon.
     */
    static class ViewHolder {
        public ImageView picView;
        public ImageView redIcon;
        public TextView titleView;
    }

    /**
     * Positions count only visible items, so once any item is hidden an adapter position and a
     * list index can differ.
     */
    static class TopMenuAdapter extends BaseAdapter {
        private Context context;
        private List<MenuItem> items;

        public TopMenuAdapter(Context context, List<MenuItem> items) {
            this.context = context;
            this.items = items;
        }

        public List<MenuItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            int count = 0;
            // items must be non-null here. For example, three items with the middle one hidden
            // give a count of 2.
            for (MenuItem mi : items) {
                count = mi.visible ? count + 1 : count;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * Walks the full list and counts only visible entries. For example, visibility [true,
         * false, true] with pos 1 returns the third item, and a pos past the last visible entry
         * returns null.
         */
        public MenuItem getItemAt(int pos) {
            int j = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).visible) {
                    j++;
                    if (j == pos) {
                        return items.get(i);
                    }

                }
            }
            return null;
        }

        // index in the full list; the last visible index when not found
        @Override
        public long getItemId(int position) {
            int j = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).visible) {
                    j++;
                    if (j == position) {
                        return i;
                    }

                }
            }
            return j;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_vert_right_menu_item, null);
                holder.picView = (ImageView) convertView.findViewById(R.id.menu_pic);
                holder.redIcon = (ImageView) convertView.findViewById(R.id.red_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.menu_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MenuItem item = getItemAt(position);
            if (item.remoteIcon) {
                Glide.with(context.getApplicationContext()).load(item.iconUrl).into(holder.picView);
            } else {
                holder.picView.setImageResource(item.iconRes);
            }
            holder.redIcon.setVisibility(item.redDot ? View.VISIBLE : View.GONE);
            holder.titleView.setText(item.title);
            // The listener is set again on each bind because a reused convertView may have shown a
            // different item.
            convertView.setOnClickListener(item.onClick);
            return convertView;
        }

        /**
         * Forces ids 1, 2, 3, 4 and 8 visible and switches the id 5 title between the off-game and
         * open-game strings. Other ids keep their state.
         */
        public void updateForGameMode(boolean gamemode) {
            for (MenuItem m : items) {
                switch (m.id) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 8:
                        m.visible = true;
                        break;
                    case 5:
                        ChatLogger.debug("hsw", "1011game mode = " + gamemode);
                        m.title = gamemode ? context.getString(R.string.kk_room_menutitle_offgame) : context.getString(R.string.kk_room_menutitle_opengame);
                        break;
                    default:
                }
            }
            notifyDataSetInvalidated();
        }

        /**
         * Only the first id 5 entry changes: it is visible when numOfGame is positive, so 0 or any
         * negative value hides it.
         */
        public void updateGameVisibility(long numOfGame) {
            for (MenuItem m : items) {
                if (m.id == 5) {
                    m.visible = numOfGame > 0;
                    break;
                }
            }
            notifyDataSetInvalidated();
        }

    }

    /**
     * The list starts empty so getCount works before any game event. setItems keeps the passed
     * list itself and then notifies.
     */
    static class BottomMenuAdapter extends BaseAdapter {

        private Context context;

        private List<GameInfo> items;
        public RoomCallbacks.MenuCallback menuCallback;

        public BottomMenuAdapter(Context context, RoomCallbacks.MenuCallback menuCall) {
            this.context = context;
            items = new ArrayList<GameInfo>();
            menuCallback = menuCall;
        }

        public void setItems(List<GameInfo> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public GameInfo getItemAt(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_vert_right_menu_item, null);
                holder.picView = (ImageView) convertView.findViewById(R.id.menu_pic);
                holder.titleView = (TextView) convertView.findViewById(R.id.menu_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GameInfo info = getItemAt(position);

            Glide.with(context.getApplicationContext()).load(info.iconUrl).into(holder.picView);
            final ImageView picView = holder.picView;
            float density = AppPaths.screenDensity;
            int width = (int) (32 * density);
            int height = (int) (32 * density);
            // A second request decodes the icon as a bitmap of 32 dp square, for example 64 by 64
            // pixels at density 2.0, and sets it on the captured ImageView when it is ready.
            Glide.with(context.getApplicationContext()).load(info.iconUrl).asBitmap().override(width, height)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> cross) {
                            picView.setImageBitmap(loadedImage);
                        }
                    });
            holder.titleView.setText(info.title);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event label adds the one-based position to the string, so position 0
                    // gives 31011 and position 9 gives 310110.
                    Analytics.onEvent(context, "310", "3101" + (position + 1));
                    if (info != null) {
                        AppConfig.getInstance().reportMenuClick(info.id);
                        if (info.id == 48) {
                            AppConfig.getInstance().reportEvent("335");
                        }
                    }
                    menuCallback.onGameItemClick(info);

                }
            });
            return convertView;
        }

    }

    @Override
    public void onMsg(NetEvent event) {

        // Event 80001001 with code 0 carries the game list as an ArrayList. Its last entry is
        // always dropped, so a single-entry list leaves the grid empty. The same operation's
        // user details (syncRoomOwner's request) are not a game list.
        if (event.getType() == 80001001) {
            if (event.getCode() == 0 && event.getData() instanceof ArrayList) {
                ArrayList<GameInfo> items = (ArrayList<GameInfo>) (event.getData());
                // The adapter holds this same list, so clearing it must be followed by setItems,
                // which notifies the grid. For example, four received games leave three in the
                // grid.
                if (bottomMenuItems == null) {
                    bottomMenuItems = new ArrayList<GameInfo>();
                } else {
                    bottomMenuItems.clear();
                }
                // the trailing entry is dropped
                if (items != null && items.size() > 0) {
                    bottomMenuItems.addAll(items);
                    bottomMenuItems.remove(bottomMenuItems.size() - 1);
                }
                bottomMenuAdapter.setItems(bottomMenuItems);
            }

        } else if (event.getType() == 10005057) {
            // The progress dialog from the hider item's click is dismissed whatever the result
            // code.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (event.getCode() == 0) {
                // After success outside out-hider mode only the make-visible toast shows. In
                // out-hider mode only the owner gets the make-invisible toast, plus the tip dialog
                // when isStealthTipNeeded is true.
                if (!AppConfig.getInstance().isOutHiderMode()) {
                    CommonUtils.showToast(baseContext, R.string.kk_make_visible_text);
                } else {
                    if (context.isOwner()) {
                        CommonUtils.showToast(baseContext, R.string.kk_make_invisible_text);
                        if (AppConfig.getInstance().isStealthTipNeeded()) {
                            try {
                                TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(
                                        baseContext);
                                SpannableStringBuilder style = new SpannableStringBuilder(
                                        context.getString(R.string.kk_stealth_switch_tip));

                                // This colours characters 10 through 13 of the tip string. setSpan
                                // throws if the string is shorter than 14 characters, and the
                                // catch below swallows that, so the menu update further down still
                                // runs.
                                style.setSpan(new ForegroundColorSpan(0xFF60B8EA), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.setIcon(ResourceUtil.getDefaultIcon());
                                builder.setMessage(style);
                                builder.setTextColor(R.color.kk_standard_pink);
                                builder.setPositiveButton(R.string.kk_know, null);
                                builder.create().show();
                                AppConfig.getInstance().setStealthTipShown(false);
                            } catch (Exception e) {

                            }

                        }
                    }
                }
                // This does the same rebuild as refreshHiderItem, but with no login check and with
                // visible left at the constructor's true, so the entry shows the mode just
                // switched.
                MenuItem hiderItem = createHiderItem();
                removeMenuItem(hiderItem);

                if (topMenuAdapter.items != null) {
                    if (topMenuAdapter.items.size() > 0 && topMenuAdapter.items.get(topMenuAdapter.items.size() - 1).id == 5) {
                        topMenuAdapter.items.add(topMenuAdapter.items.size() - 1, hiderItem);
                    } else {
                        topMenuAdapter.items.add(hiderItem);
                    }

                }
                if (topMenuAdapter != null) {
                    topMenuAdapter.notifyDataSetChanged();
                }
                // The room is refreshed only when a RoomRefresher was supplied and roomOwnerId is
                // not negative.
                if (baseContext != null && roomOwnerId >= 0 && roomAction != null) {
                    roomAction.refresh();
                }

            } else {
                CommonUtils.showToast(baseContext, R.string.kk_stealth_switch_faild);
            }
        }

    }

    @Override
    public void onResume() {
        // Re-requests owner info and, while the state is still unchecked, the hider state; a
        // success there puts the hider entry back.
        syncRoomOwner();
        checkHiderState();
    }

    @Override
    public void onStart() {
        // Removes the hider entry and clears the red dot on id 9 without re-adding the hider. The
        // entry stays absent until checkHiderState succeeds or onRefreshHider runs.
        syncRoomOwner();
        MenuItem hiderItem = createHiderItem();
        removeMenuItem(hiderItem);
        setMenuItemChecked(9, false);
        if (topMenuAdapter != null) {
            topMenuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLiveStateChanged(boolean isLive, long roomId) {
    }

    @Override
    public void onRefreshHider() {
        refreshHiderItem();
    }

    @Override
    public void onHidden() {
    }

    /**
     * The caller's list replaces the adapter's list directly, so hider insertion edits that list.
     * The hider refresh and notify are deferred through post, and nothing happens if the adapter
     * is null.
     */
    public void setTopMenuItems(List<MenuItem> items) {
        if (topMenuAdapter != null) {
            topMenuAdapter.items = items;
            post(new Runnable() {
                @Override
                public void run() {
                    refreshHiderItem();
                    topMenuAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Only the first entry with itemId is checked, and the grid is notified only when that entry's
     * red dot actually changes.
     */
    public void setMenuItemChecked(int itemId, boolean redDot) {
        if (topMenuAdapter != null) {
            List<MenuItem> localItems = topMenuAdapter.getItems();
            if (localItems != null && !localItems.isEmpty()) {
                for (MenuItem item : localItems) {
                    if (item != null && item.id == itemId) {
                        if (item.redDot != redDot) {
                            item.redDot = redDot;
                            topMenuAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onRoomIdChanged(long id) {
        state = id;
        topMenuAdapter.updateGameVisibility(id);

        bottomMenuGrid.setVisibility(id > 0 ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onHiderStateChanged(boolean hider) {
        hidden = hider;
        topMenuAdapter.updateForGameMode(hider);
        if (menuVisible) {
            hideMenu();
        }

        bottomMenuGrid.setVisibility(hider ? View.GONE : View.VISIBLE);
    }

}
