/*
 * Lists the gift ranking's users by nickname, read from GiftManager2's giftRankList each time.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.gift.GiftManager2;
import com.galmeto.kkcommon.struct.RankUser;

import java.util.List;

/**
 * The room's gift ranking as a list popup: the users of GiftManager2's gift rank list.
 */
public class GiftListPopup extends BaseListPopup {

    public GiftListPopup(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected List<RankUser> getUsers() {
        // Returns the shared list itself; BaseListPopup only reads it.
        return GiftManager2.getInstance().giftRankList;
    }
}
