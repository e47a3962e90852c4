/*
 * Drives the room social panel: each public method queues one request on TaskManager and, in that
 * request's callback, forwards the parsed result or a request error to the attached RoomSnsView.
 * The two send-prop requests pass no callback; instead their parsers carry the ShowInfo as an
 * extra, and this presenter, registered with CallbackManager between attach and detach, picks
 * their results out by flag in onResult. toggleSetting also flips the answer-task mode in
 * AppConfig once the server confirms.
 */
package com.galmeto.meshow.main;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.mvp.BasePresenter;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.meshow.room.sns.SnsUrls;
import com.galmeto.meshow.room.sns.httpparser.IdTicketParser;
import com.galmeto.meshow.room.sns.httpparser.LuckIdParser;
import com.galmeto.meshow.room.sns.httpparser.MedalListParser;
import com.galmeto.meshow.room.sns.httpparser.PageParser;
import com.galmeto.meshow.room.sns.httpparser.PropsListParser;
import com.galmeto.meshow.room.sns.httpparser.UserRelationParser;
import com.galmeto.meshow.room.sns.req.FollowReq;
import com.galmeto.meshow.room.sns.req.IdTicketReq;
import com.galmeto.meshow.room.sns.req.LuckIdReq;
import com.galmeto.meshow.room.sns.req.MedalListReq;
import com.galmeto.meshow.room.sns.req.PageReq;
import com.galmeto.meshow.room.sns.req.PropsListReq;
import com.galmeto.meshow.room.sns.req.SendPropDirectReq;
import com.galmeto.meshow.room.sns.req.SendPropReq;
import com.galmeto.meshow.room.sns.req.UserRelationReq;
import com.galmeto.meshow.room.struct.ShowInfo;

public class RoomSnsPresenter extends BasePresenter<RoomSnsView> implements Callback2 {

    /**
     * Handle returned by CallbackManager.register in attach and handed back to unregister in
     * detach.
     */
    private String subscriptionId;

    @Override
    public void attach() {
        super.attach();
        // From here on, results reported through CallbackManager reach this presenter's onResult.
        subscriptionId = CallbackManager.getInstance().register(this);
    }

    @Override
    public void detach() {
        super.detach();
        // After this, onResult no longer receives results, so its getView calls stop along with
        // the view's lifetime.
        CallbackManager.getInstance().unregister(subscriptionId);
    }

    /**
     * Follows userId; the view hears about it only on success, and a failed follow changes nothing
     * on screen.
     */
    public void follow(final long userId) {
        TaskManager.getInstance().execute(new FollowReq(getContext(), userId, new Callback2<TagCodeParser>() {

            @Override
            public void onResult(TagCodeParser result) throws Exception {
                if (result.isSuccess()) {
                    getView().showFollowChanged(userId);
                }
            }
            
        }));
    }

    public void sendProp(final ShowInfo prop) {
        // Anonymous subclass so the parser built for this request carries the prop; createResult
        // returns that same parser, so the result seen by onResult holds the prop under the key
        // "prop".
        TaskManager.getInstance().execute(new SendPropReq(getContext(), prop.propId, prop.propType) {
            
            @Override
            public BaseParser createResult() {
                return createParser();
            }
            
            @Override
            public TagCodeParser createParser() {
                TagCodeParser result = super.createParser();
                result.putExtra("prop", prop);
                return result;
            }
        });
    }
    
    public void sendPropDirect(final ShowInfo prop) {
        // Same pattern as sendProp but sent with only the prop id; onResult reads the prop back
        // from the same "prop" key.
        TaskManager.getInstance().execute(new SendPropDirectReq(getContext(), prop.propId) {
            
            @Override
            public BaseParser createResult() {
                return createParser();
            }
            
            @Override
            public TagCodeParser createParser() {
                TagCodeParser result = super.createParser();
                result.putExtra("prop", prop);
                return result;
            }
        });
    }
    
    /**
     * On success the fetched relation goes to the view's showError; on failure showRequestError is
     * called instead.
     */
    public void queryRelation(long userId) {
        TaskManager.getInstance().execute(new UserRelationReq(context, userId, false, new Callback2<UserRelationParser>() {

            @Override
            public void onResult(UserRelationParser result) throws Exception {
                if (result.isSuccess()) {
                    getView().showError(result.relation);
                } else {
                    getView().showRequestError();
                }
            }
        }));
    }

    /**
     * Requests the props list for userId and shows it on success, or a request error otherwise.
     */
    public void queryRoomInfo(long userId) {
        TaskManager.getInstance().execute(new PropsListReq(getContext(), userId, new Callback2<PropsListParser>() {

            @Override
            public void onResult(PropsListParser result) throws Exception {
                if (result.isSuccess()) {
                    getView().showProps(result.props);
                } else {
                    getView().showRequestError();
                }
            }
        }));
    }

    /**
     * Fetches the id ticket data for userId and passes the whole parser to showUserCard on
     * success.
     */
    public void queryUserCard(long userId) {
        TaskManager.getInstance().execute(new IdTicketReq(getContext(), userId, new Callback2<IdTicketParser>() {

            @Override
            public void onResult(IdTicketParser result) throws Exception {
                if (result.isSuccess()) {
                    getView().showUserCard(result);
                } else {
                    getView().showRequestError();
                }
            }
            
        }));
    }

    /**
     * Fetches the luck id data for userId and passes the whole parser to showUserInfo on success.
     */
    public void queryUserInfo(long userId) {
        TaskManager.getInstance().execute(new LuckIdReq(getContext(), userId, new Callback2<LuckIdParser>() {

            @Override
            public void onResult(LuckIdParser result) throws Exception {
                if (result.isSuccess()) {
                    getView().showUserInfo(result);
                } else {
                    getView().showRequestError();
                }
            }
            
        }));
    }

    /**
     * The page index, size and type are handed back to showPageData together with the result; a
     * failed page shows nothing and reports no error.
     */
    public void queryPage(final int pageIndex, final int pageSize, final int type) {
        TaskManager.getInstance().execute(new PageReq(getContext(), pageIndex, pageSize, type, new Callback2<PageParser>() {

            @Override
            public void onResult(PageParser result) throws Exception {
                if (result.isSuccess()) {
                    getView().showPageData(pageIndex, pageSize, type, result);
                }
            }
        }));
    }
    
    public void toggleSetting() {
        // Sends an inline task and flips the answer-task mode locally only after the server
        // reports success, then refreshes the view; on failure the flag keeps its old value.
        TaskManager.getInstance().execute(new NonBlockingTask(getContext(), new Callback2<TagCodeParser>() {

            @Override
            public void onResult(TagCodeParser result) throws Exception {
                if (result.isSuccess()) {
                    // The new mode is the negation of the stored one, so each successful call
                    // alternates true and false.
                    boolean answerTaskMode = AppConfig.getInstance().isAnswerTaskMode();
                    AppConfig.getInstance().setAnswerTaskMode(!answerTaskMode);
                    getView().refreshSetting();
                }
            }
        }) {
            
            @Override
            public boolean runsOnMainThread() {
                return true;
            }
                
            @Override
            public String getUrl() {
                return SnsUrls.answerSwitchUrl();
            }
            
            @Override
            public int getId() {
                return 10005057;
            }
            
            @Override
            public BaseParser createResult() {
                return createParser();
            }
            
            public TagCodeParser createParser() {
                return new TagCodeParser();
            };
            
        });
        
    }

    /**
     * Shared callback for tasks reported through CallbackManager; only the two flag values below
     * are handled, each casting the "prop" extra set in sendProp or sendPropDirect back to
     * ShowInfo, and only when the result succeeded. Any other flag is ignored.
     */
    @Override
    public void onResult(BaseParser result) throws Exception {
        if (10005046 == result.getFlag()) {
            if (result.isSuccess()) {
                getView().showProp((ShowInfo)result.getExtra("prop"));
            }
        } else if (10005064 == result.getFlag()) {
            if (result.isSuccess()) {
                getView().showPropSent((ShowInfo)result.getExtra("prop"));
            }
        }
    }

    /**
     * Fetches the medal list for userId and always forwards it, with userId, to showRelation;
     * there is no success check, so a failed result is passed on as well.
     */
    public void queryUserState(final long userId) {
        TaskManager.getInstance().execute(new MedalListReq(context , new Callback2<MedalListParser>() {

            @Override
            public void onResult(MedalListParser result) {
                getView().showRelation(result, userId);
            }
        }, userId));
    }
}
