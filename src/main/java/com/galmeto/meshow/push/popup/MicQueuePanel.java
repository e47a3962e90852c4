/*
 * Shows the mic queue popup and keeps it current. setOnMicUsers, setMicEnabled, updateMicState and
 * reset change the local state, then call refresh, which redraws only once getView has created the
 * rows. rtcUsers holds the ids whose video is on the mic; it is kept apart from the user list, so
 * it outlasts list reloads. updateUser doesn't patch one entry: it reloads the whole list from the
 * MicUserProvider.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The actor's mic queue (the bottom bar's mic button): whether the room takes users on the mic,
 * and the users on it, each with their state (on the mic's video, asking again).
 */
public class MicQueuePanel implements PopupContent {
    private final Context context;
    private final MicUserProvider provider;
    private final boolean isProgramMode;
    private PkRoomHost.RoomCallback roomCallback;
    /**
     * A private copy, so the caller's later changes don't show until setOnMicUsers runs again.
     */
    private ArrayList<RankUser> onMicUsers = new ArrayList<RankUser>();
    /**
     * Ids whose video is on the mic. For a user in this set, the RTC label wins over micState.
     */
    private final Set<Long> rtcUsers = new HashSet<Long>();
    private boolean micEnabled;
    private int roomType;
    /**
     * Null until getView. Before that, refresh draws nothing, so earlier setters only store state.
     */
    private LinearLayout rows;

    public MicQueuePanel(Context context, MicUserProvider provider, boolean isProgramMode) {
        this.context = context;
        this.provider = provider;
        this.isProgramMode = isProgramMode;
    }

    public void setRoomCallback(PkRoomHost.RoomCallback roomCallback) {
        this.roomCallback = roomCallback;
    }

    /** The room's type (3: an audio room), as the bar has it. */
    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setOnMicUsers(ArrayList<RankUser> users) {
        // null becomes an empty list, and the copy keeps the caller's list separate.
        onMicUsers = users == null ? new ArrayList<RankUser>() : new ArrayList<RankUser>(users);
        refresh();
    }

    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
        refresh();
    }

    /** The user's entry changed (asked again): the list is read again from the bar. */
    public void updateUser(long userId) {
        // The whole list is reloaded from the provider, whichever user changed.
        setOnMicUsers(provider.getOnMicUsers());
    }

    /** The user's video joined the mic (isRTC 1) or left it. */
    public void updateMicState(long userId, int isRTC) {
        // Only 1 counts as joined; any other value removes the id. Since this is a set, adding or
        // removing the same id twice does no harm.
        if (isRTC == 1) {
            rtcUsers.add(userId);
        } else {
            rtcUsers.remove(userId);
        }
        refresh();
    }

    public void reset() {
        rtcUsers.clear();
        onMicUsers = new ArrayList<RankUser>();
        refresh();
    }

    @Override
    public View getView() {
        // Each getView builds a new layout and points rows at it, so only the latest view is
        // refreshed.
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        rows.setPadding(padding, padding, padding, padding);
        refresh();
        return rows;
    }

    private void refresh() {
        if (rows == null) {
            return;
        }
        // Redraws from scratch: first the queue's on or off line, then one line per user in list
        // order.
        rows.removeAllViews();
        rows.addView(line(context.getString(micEnabled ? R.string.kk_push_mic_queue_on : R.string.kk_push_mic_queue_off)));
        for (RankUser user : onMicUsers) {
            // A user whose id is in rtcUsers shows the RTC text. Otherwise micState 2 shows the
            // asking-again text, and any other state shows nothing. For example, a user with
            // micState 2 after updateMicState(id, 1) shows the RTC text.
            String state = rtcUsers.contains(user.getUserId()) ? context.getString(R.string.kk_push_mic_rtc)
                    : user.micState == 2 ? context.getString(R.string.kk_push_mic_queue_again) : "";
            rows.addView(line(user.getNickName() + "  " + state));
        }
    }

    private TextView line(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        return view;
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
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(context.getResources().getColor(R.color.kk_black_75));
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }

    /** Who is on the mic now, as the bar keeps them. */
    public interface MicUserProvider {
        ArrayList<RankUser> getOnMicUsers();
    }
}
