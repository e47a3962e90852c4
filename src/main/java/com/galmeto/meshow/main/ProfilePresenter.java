/*
 * Runs the profile poster requests: load, delete and upload. Each request goes through TaskManager
 * with its own callback. That callback forwards either the success result or the server error code
 * to the attached ProfileView. The presenter also registers itself with CallbackManager from
 * onCreate until onDestroy, but its own onResult does nothing.
 */
package com.galmeto.meshow.main;

import com.galmeto.kkcommon.mvp.BasePresenter;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.meshow.room.sns.request.DeletePosterReq;
import com.galmeto.meshow.room.sns.req.PostersReq;
import com.galmeto.meshow.room.sns.request.UploadPosterReq;
import com.galmeto.meshow.room.sns.httpparser.PostersParser;

public class ProfilePresenter extends BasePresenter<ProfileView> implements Callback2 {

    private String listenerKey;

    @Override
    public void onCreate() {
        super.onCreate();
        // The returned key is kept so that onDestroy can unregister exactly this registration.
        listenerKey = CallbackManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallbackManager.getInstance().unregister(listenerKey);
    }

    public void loadPosters() {
        // On success the parsed poster list goes to the view. Otherwise the parser's code is
        // passed to onError.
        TaskManager.getInstance().execute(new PostersReq(getContext(), new Callback2<PostersParser>() {
            @Override
            public void onResult(PostersParser postersParser) throws Exception {
                if (postersParser.isSuccess()) {
                    getView().showPosters(postersParser.posters);
                } else {
                    getView().onError(postersParser.getCode());
                }
            }
        }));
    }

    /**
     * Sends the poster id to the delete request. The view gets onDeleteSuccess or the error code.
     */
    public void deletePoster(long id) {
        TaskManager.getInstance().execute(new DeletePosterReq(getContext(), id, new Callback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser noDataParser) throws Exception {
                if (noDataParser.isSuccess()) {
                    getView().onDeleteSuccess();
                } else {
                    getView().onError(noDataParser.getCode());
                }
            }
        }));
    }

    /**
     * Sends the id to the upload request. The view gets onUploadSuccess or the error code.
     */
    public void uploadPoster(long id) {
        TaskManager.getInstance().execute(new UploadPosterReq(getContext(), id, new Callback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser noDataParser) throws Exception {
                if (noDataParser.isSuccess()) {
                    getView().onUploadSuccess();
                } else {
                    getView().onError(noDataParser.getCode());
                }
            }
        }));
    }

    /**
     * Global callbacks delivered through CallbackManager are received here and ignored.
     */
    @Override
    public void onResult(BaseParser baseParser) throws Exception {
    }
}
