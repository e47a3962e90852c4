/*
 * A PopupWindow over a white ListView whose rows are nicknames from two lists: the server-listed
 * users first, then the online users. all() joins the two lists afresh on each call, so a row
 * position maps straight back to a user. reload shows the loading dialog and sends roomData the
 * message MsgBuilder.pageRangeMsg(0, PAGE). setUsers is what hides the dialog again. setRoomId
 * empties both lists when the id changes, so the next showPop requests the list again.
 */
package com.galmeto.meshow.room.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The date room's users over the room: those the room server listed (its first page, asked for
 * when the list is loaded), then those online; a tap on one goes to the listener.
 */
public class DateUserListPop extends PopupWindow {
    /**
     * The only range this class ever requests starts at 0 and uses this size.
     */
    private static final int PAGE = 20;

    private final View anchor;
    private final RankFetcher roomData;
    private final LoadingDialog loadingDialog;
    /**
     * The two lists are kept apart so that setUsers and setOnlineUsers each replace only their own
     * part of the rows.
     */
    private final List<RankUser> users = new ArrayList<>();
    private final List<RankUser> onlineUsers = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private long roomId;

    public DateUserListPop(Context context, final PkRoomHost.GuestRankListener listener, View anchor,
                           RankFetcher roomData, LoadingDialog loadingDialog, long roomId) {
        super(context);
        this.anchor = anchor;
        this.roomData = roomData;
        this.loadingDialog = loadingDialog;
        this.roomId = roomId;
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes all(). This matches the adapter only because refresh fills it
                // from all() in the same order, and every method that changes the lists calls
                // refresh.
                listener.onUserClick(all().get(position).getUserId());
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside-touchable and focusable lets a tap
        // outside close the list.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private List<RankUser> all() {
        // Returns a new list, so callers never change the stored ones; users always come before
        // onlineUsers.
        List<RankUser> all = new ArrayList<>(users);
        all.addAll(onlineUsers);
        return all;
    }

    /** Shows the list, loading it the first time. */
    public void showPop() {
        // The request is sent whenever users is empty. A room whose server list came back empty is
        // therefore asked again on every show.
        if (users.isEmpty()) {
            reload();
        }
        // The window shows right away; its rows appear when a later setUsers call refreshes the
        // adapter.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setRoomId(long roomId) {
        // The same id changes nothing. A new id empties both lists and the rows, so the next
        // showPop reloads.
        if (this.roomId != roomId) {
            this.roomId = roomId;
            users.clear();
            onlineUsers.clear();
            refresh();
        }
    }

    public void setUsers(List<RankUser> list) {
        users.clear();
        users.addAll(list);
        // The loading dialog is hidden on every call, even one not preceded by reload.
        loadingDialog.dismiss();
        refresh();
    }

    public void setOnlineUsers(List<RankUser> list) {
        onlineUsers.clear();
        onlineUsers.addAll(list);
        refresh();
    }

    public void refresh() {
        // The adapter is rebuilt from scratch each time. For example, 3 users and 2 online users
        // give 5 rows, with the online ones at positions 3 and 4.
        adapter.clear();
        for (RankUser user : all()) {
            adapter.add(user.getNickName());
        }
    }

    /** Asks the room server for the list's first page again. */
    public void reload() {
        loadingDialog.show();
        roomData.sendMessage(MsgBuilder.pageRangeMsg(0, PAGE));
    }
}
