/*
 * Loads one play-together detail by id and reports it to the attached DetailView. The request is
 * queued with TaskManager, and its callback sends the parsed detail to onDetail on success or the
 * error code to onRequestFailed otherwise.
 */
package com.galmeto.meshow.main.playtogether.request;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.presenter.BasePresenter;
import com.galmeto.meshow.main.playtogether.view.DetailView;
import com.galmeto.meshow.room.sns.httpparser.PlayTogetherDetailParser;
import com.galmeto.meshow.room.sns.request.GetPlayTogetherDetailReq;

public class DetailRequester extends BasePresenter<DetailView> {

    public void requestDetail(long id) {
        // A context must already be set, as its application context is read when the request is
        // built.
        TaskManager.getInstance().addTask(new GetPlayTogetherDetailReq(getContext().getApplicationContext(), id,
                new Callback2<PlayTogetherDetailParser>() {
                    @Override
                    public void onResult(PlayTogetherDetailParser parser) throws Exception {
                        if (parser.isSuccess()) {
                            getView().onDetail(parser.getDetail());
                        } else {
                            getView().onRequestFailed(parser.getCode());
                        }
                    }
                }));
    }

}
