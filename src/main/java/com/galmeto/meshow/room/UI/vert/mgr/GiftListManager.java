/*
 * Rebuilds the shared gift rank list held by GiftManager2 from the artists passed to setGiftList.
 * It then merges in the inherited rankUsers entries whose user id and type pair is not already
 * there, and asks the popup to redraw on the main thread. Selecting a tab first sends a refresh
 * message through roomFetcher, then defers to the base class.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.room.gift.GiftManager2;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.room.poplayout.BaseListPopup;
import com.galmeto.meshow.room.poplayout.GiftListPopup;
import com.galmeto.meshow.room.struct.ArtistInfo;

import java.util.ArrayList;

public class GiftListManager extends BaseUserManager {
    public GiftListManager(Context context, View rootView, PkRoomHost.GiftListListener listener, PopupHost popupHost, Dialog dialog, long innerId, int layer, RankFetcher fetcher) {
        super(context, rootView, listener, popupHost, dialog, innerId, layer, fetcher);
    }

    @Override
    protected BaseListPopup createPopup() {
        return new GiftListPopup(context, host.getRootView());
    }

    @Override
    protected void onInfoUpdated(UserInfo info) {
    }

    @Override
    protected void onTabSelected(int index) {
        String msg = MsgBuilder.refreshMsg();
        roomFetcher.sendMessage(msg);
        super.onTabSelected(index);

    }

    public void setGiftList(ArrayList<ArtistInfo> giftList) {
        // The shared list is cleared first, so it ends up holding this call's artists followed by
        // the merged rank users; an empty giftList leaves only the rankUsers entries.
        GiftManager2.getInstance().giftRankList.clear();
        for(ArtistInfo giftArtistInfo:giftList){
            RankUser giftRankUser=new RankUser(0,giftArtistInfo.artistId,giftArtistInfo.nickname);
            giftRankUser.type=giftArtistInfo.type;
            GiftManager2.getInstance().giftRankList.add(giftRankUser);
        }
        boolean isFind;
        // Matching uses user id and type together and checks against the growing list. With artist
        // (5, type 1) and rankUsers (5,1), (5,2), (7,1), the result is (5,1) from the artist, then
        // (5,2) and (7,1).
        for(RankUser giftRankUser: rankUsers){
            isFind=false;
            for(RankUser existGiftRankUser:GiftManager2.getInstance().giftRankList){
                if(giftRankUser.getUserId()==existGiftRankUser.getUserId()&&giftRankUser.type==existGiftRankUser.type){
                    isFind=true;
                    break;
                }
            }
            if(!isFind) {
                GiftManager2.getInstance().giftRankList.add(giftRankUser);
            }
        }

        if (popup != null) {
            // Posting through the main looper lets callers on other threads trigger the redraw;
            // nothing is posted while no popup exists.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    popup.notifyDataChanged();
                }
            });
        }
    }
}
