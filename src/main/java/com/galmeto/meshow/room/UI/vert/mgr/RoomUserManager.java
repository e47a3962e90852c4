/*
 * Handles room users on top of BaseUserManager: it forwards the selection of suitable users and
 * maintains the gift-user list stored in the GiftManager2 singleton. Entries are added at most
 * once as judged by contains, and removed by user id unless they are marked to stay cached or
 * belong to the owner.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.room.gift.GiftManager2;
import com.galmeto.kkcommon.struct.RankUser;

import java.util.ArrayList;

public class RoomUserManager extends BaseUserManager {

    public RoomUserManager(Context context, View view, RoomCallbacks.GiftListListener listener, PopupHost provider, Dialog mConfirmDialog,
                           long roomId, int source, RankFetcher rankFetcher) {
        super(context, view, listener, provider, mConfirmDialog, roomId, source, rankFetcher);
    }

    public void onUserSelected(RankUser rUser) {
        // Only a non-null user other than the logged-in one, with role 2, is forwarded, and only
        // when the listener is a RoomDataAdapter. Any other case is silently ignored.
        if (rUser != null && rUser.getUserId() != AppConfig.getInstance().getUserId() && rUser.role == 2) {
            if (listener instanceof RoomCallbacks.RoomDataAdapter) {
                ((RoomCallbacks.RoomDataAdapter) listener).selectUser(rUser.getUserId());
            }
        }
    }

    /**
     * rankUser 添加
     *
     * @param user
     */
    public void cacheGiftUser(RankUser user) {
        // The shared list is created on first use. Duplicates are judged by contains, so by
        // RankUser equality.
        if (user == null)
            return;
        if (GiftManager2.getInstance().giftUsers == null) {
            GiftManager2.getInstance().giftUsers = new ArrayList<RankUser>();
        }
        if (!GiftManager2.getInstance().giftUsers.contains(user))
            GiftManager2.getInstance().giftUsers.add(user);
    }

    /**
     * 移除未标记保留的缓存用户
     *
     * @param userId
     */
    public void removeCachedUser(long userId) {
        // Ids of zero or below and the owner id are never removed. The first entry with a matching
        // id decides the outcome: it is removed unless keepCached is set, and the loop stops right
        // after, so the for-each iterator never advances over the modified list.
        if (userId <= 0 || userId == ownerId)
            return;
        if (GiftManager2.getInstance().giftUsers == null || GiftManager2.getInstance().giftUsers.size() == 0)
            return;
        for (RankUser el : GiftManager2.getInstance().giftUsers) {
            if (el != null) {
                if (el.getUserId() == userId) {
                    if (!el.keepCached)
                        GiftManager2.getInstance().giftUsers.remove(el);
                    break;
                }
            }
        }
    }
}
