/*
 * Loads one page of ranking data for a page type, starting at a record index. It passes the parsed
 * page to RankView.onPageData on success or the error code to onRequestFailed otherwise. The
 * request runs through TaskManager with the application context.
 */
package com.galmeto.meshow.main.playtogether.request;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.presenter.BasePresenter;
import com.galmeto.meshow.main.playtogether.view.RankView;
import com.galmeto.meshow.room.sns.httpparser.PageListParser;
import com.galmeto.meshow.room.sns.request.GetPageListReq;

public class RankRequester extends BasePresenter<RankView> {

    public void requestPage(int pageType, int recordIndex) {
        TaskManager.getInstance().addTask(new GetPageListReq(getContext().getApplicationContext(), pageType, recordIndex,
                new Callback2<PageListParser>() {
                    @Override
                    public void onResult(PageListParser parser) throws Exception {
                        if (parser.isSuccess()) {
                            getView().onPageData(parser.getPageData());
                        } else {
                            getView().onRequestFailed(parser.getCode());
                        }
                    }
                }));
    }
}
