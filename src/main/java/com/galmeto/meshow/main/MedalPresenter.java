/*
 * Fetches a user's follow relation and medal list through requests queued on the shared
 * TaskManager, and hands each result to the attached MedalView from inside the request's callback.
 */
package com.galmeto.meshow.main;

import com.galmeto.kkcommon.mvp.BasePresenter;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.meshow.room.sns.httpparser.MedalParser;
import com.galmeto.meshow.room.sns.httpparser.UserRelationParser;
import com.galmeto.meshow.room.sns.req.MedalReq;
import com.galmeto.meshow.room.sns.req.UserRelationReq;

import java.util.ArrayList;

public class MedalPresenter extends BasePresenter<MedalView> {

    /**
     * Looks up the relation to userId and passes its relation field to the view's showFailure
     * whatever comes back, with no success check on the result.
     */
    public void queryFollowState(final long userId) {
        TaskManager.getInstance().execute(new UserRelationReq(context, userId, false, new Callback2<UserRelationParser>() {

            @Override
            public void onResult(UserRelationParser result) throws Exception {
                getView().showFailure(result.relation);
                
            }
        }));
    }

   /**
    * Loads userId's medals; a nonzero code shows an empty list, while a zero code shows the medals
    * only when the returned room id equals userId, otherwise the view is left unchanged.
    */
   public void queryMedals(final long userId) {
       TaskManager.getInstance().execute(new MedalReq(new Callback2<MedalParser>() {

        @Override
        public void onResult(MedalParser result) {
            if (result.getCode() == 0) {
                long roomId = result.getRoomId();
                ArrayList<UserMedal> medals = result.getMedals();
                if (roomId == userId) {// 仅处理与当前请求 id 一致的结果
                    getView().showMedals(medals);
                }
            } else {
                getView().showMedals(new ArrayList<UserMedal>());
            }
        }
    }, userId));
}
}
