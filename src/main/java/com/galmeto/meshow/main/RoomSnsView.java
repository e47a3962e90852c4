/*
 * Screen callbacks driven by RoomSnsPresenter: one per kind of fetched result, plus
 * showRequestError for failed lookups and refreshSetting after the answer-task toggle.
 */
package com.galmeto.meshow.main;

import com.galmeto.meshow.main.homeFrag.i.BaseView;
import com.galmeto.kkcommon.struct.UserRelation;
import com.galmeto.meshow.room.sns.httpparser.IdTicketParser;
import com.galmeto.meshow.room.sns.httpparser.LuckIdParser;
import com.galmeto.meshow.room.sns.httpparser.MedalListParser;
import com.galmeto.meshow.room.sns.httpparser.PageParser;
import com.galmeto.meshow.room.struct.ShowInfo;

import java.util.ArrayList;

public interface RoomSnsView extends BaseView {

    void showError(UserRelation e);

    void showFollowChanged(long userId);

    void showProps(ArrayList<ShowInfo> props);

    void showUserCard(IdTicketParser card);

    void showUserInfo(LuckIdParser userInfo);

    void showRelation(MedalListParser userState, long userId);

    void showPageData(int pageIndex, int pageSize, int type, PageParser result);

    /**
     * showProp and showPropSent receive the ShowInfo that the presenter attached to its send
     * requests.
     */
    void showProp(ShowInfo prop);

    void refreshSetting();

    void showRequestError();

    void showPropSent(ShowInfo prop);
}
