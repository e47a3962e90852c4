/*
 * Shows one news post and its comments in a full-screen KeyboardDialog, with liking the post and
 * comments, following, commenting, sharing, deleting and reporting. Callers call setNews (or
 * setData) first, which stores a clone of the post and builds the dialog and views, then show2 (or
 * show), which registers with CallbackManager, renders the local copy and requests the server
 * copy. Requests go through TaskManager; some carry their own Callback2, while the shared
 * onResponse, reached through the CallbackManager registration, branches on the parser's flag and
 * updates userNews and the adapter. Keyboard height reports from the KeyboardDialog resize a
 * placeholder view through the shared Handler. Dismissal unregisters, detaches the keyboard
 * listener, drops the held views and state, then notifies the DismissListener.
 */
package com.galmeto.meshow.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.dialog.KeyboardDialog;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.CoinSettingParser;
import com.galmeto.kkcommon.net.parser.common.FollowParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.net.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.command.Command;
import com.galmeto.kkcommon.net.task.command.ReportCommand;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.CommentPayload;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.ReportParams;
import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.UiHelper;
import com.galmeto.kkcommon.widget.ActionSheet;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.ItemMenu;
import com.galmeto.kkcommon.widget.KeyboardLayout;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.discovery.DiscoveryManager;
import com.galmeto.meshow.dynamic.adapter.DynamicDetailAdapter;
import com.galmeto.meshow.room.sns.httpparser.CommentActionParser;
import com.galmeto.meshow.room.sns.httpparser.CommentListParser;
import com.galmeto.meshow.room.sns.httpparser.NewsDetailParser;
import com.galmeto.meshow.room.sns.httpparser.StateArrayParser;
import com.galmeto.meshow.room.sns.request.CommentListRequest;
import com.galmeto.meshow.room.sns.request.CommentUnzanRequest;
import com.galmeto.meshow.room.sns.request.CommentZanRequest;
import com.galmeto.meshow.room.sns.request.DeleteNewsRequest;
import com.galmeto.meshow.room.sns.request.NewsDetailRequest;
import com.galmeto.meshow.room.sns.request.StateArrayRequest;
import com.galmeto.meshow.room.sns.request.UnzanNewsRequest;
import com.galmeto.meshow.room.sns.request.ZanNewsRequest;
import com.galmeto.meshow.struct.NewsState;
import com.galmeto.meshow.widget.AddCommentView;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the KeyboardStateListener handed to dialog.showWithListener in setNews and as the
 * Callback2 registered with CallbackManager in show2; the dismiss listener undoes both links
 * before release runs.
 */
public class DynamicDetailDialog implements BaseActivity.KeyboardStateListener, Callback2 {
    private static final String TAG = DynamicDetailDialog.class.getSimpleName();

    @Override
    public void setKeyboardHeight(final int height) {
        // Posts to the Handler created in setNews, so the layout change runs on that handler's
        // looper rather than on the reporting thread; the placeholder takes the reported height
        // and the comment view is told the keyboard is up.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != keyboardView) {
                    // The layout params are fetched once and cached in a field shared with
                    // hideKeyboard, so later calls only change the height.
                    if (null == layoutParams) {
                        layoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                    }
                    layoutParams.height = height;
                    keyboardView.setLayoutParams(layoutParams);
                }
                if (null != commentView) {
                    commentView.setKeyboardShown(true);
                }
            }
        });
    }

    @Override
    public void hideKeyboard() {
        // Mirrors setKeyboardHeight but collapses the placeholder to height 0 and tells the
        // comment view the keyboard is down.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != keyboardView) {
                    if (null == layoutParams) {
                        layoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                    }
                    layoutParams.height = 0;
                    keyboardView.setLayoutParams(layoutParams);
                }
                if (null != commentView) {
                    commentView.setKeyboardShown(false);
                }
            }
        });
    }

    /**
     * Called last in the dismiss sequence, after release has already dropped this dialog's views
     * and state.
     */
    public interface DismissListener {
        void onDismiss();
    }

    private Context context;
    private DynamicVideoPlayerListener callback;
    private KeyboardDialog dialog;
    private RecyclerView listView;
    private ImageView zanAnimImg;
    private DynamicDetailAdapter adapter;
    private Handler handler;
    private RelativeLayout loadingLayout;
    private AnimProgressBar loadingProgress;
    private View keyboardView;
    private AddCommentView commentView;
    private PopupHost menuHelper;
    /**
     * Local copy of the post; setNews stores a clone, refreshNews swaps in the server object, and
     * onResponse edits zanned and zanCount in place before pushing it to the adapter.
     */
    private ServerConfig userNews;
    /**
     * Cached by the first keyboard callback that finds keyboardView non-null.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Token from CallbackManager.register; null or empty means not registered, which show2 checks
     * so repeated shows register only once.
     */
    private String registrationId;
    /**
     * Comment total taken from the post in bindNews; loadComments compares it with the loaded
     * count to decide whether a load-more row remains.
     */
    private int totalCommentCount;
    /**
     * Set while a comment page request is in flight so scroll events cannot queue a second one;
     * cleared in the request's callback.
     */
    private boolean loadingComments;
    private DismissListener listener;

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Shared result handler for CallbackManager traffic: each branch matches one flag, checks the
     * result code, then updates userNews or the adapter and reports analytics.
     */
    @Override
    public void onResponse(BaseParser response) throws Exception {
        // Post deletion: the newsId extra is put on the TagCodeParser built in showNewsMenu; on
        // code 0 the post is removed from DiscoveryManager and the dialog closes.
        if (response.getFlag() == 20006003) {
            if (response.getCode() == 0) {
                long newsId = (Long) response.getExtra("newsId");
                DiscoveryManager.getInstance().removeNews(newsId);
                CommonUtils.showToast(context, R.string.kk_news_delete_success);
                dismiss();
                Analytics.report(context, "84", "9102");
            } else {
                CommonUtils.showToast(context, R.string.kk_news_deltet_fail);
                Logger.debug("xxx", "delete fail rc = " + response.getCode());
            }
        } else if (response.getFlag() == -65519) {
            if (response instanceof ResultHolder) {
                if (adapter != null) {
                    CommentPayload payload = (CommentPayload) ((ResultHolder) response).getData();
                    adapter.refreshComment(payload.comment);
                }
                CommonUtils.hideSoftInput(context, commentView.inputEdit);
                if (commentView != null) {
                    commentView.clearInput();
                }
                Analytics.reportEvent("199", "19909");
            }
        } else if (response.getFlag() == 20006006) {
            if (response.getCode() == 0) {
                NewsComment deleted = (NewsComment) response.getExtra("NewsComment");
                if (adapter != null) {
                    adapter.removeComment(deleted);
                }
            }
        } else if (response.getFlag() == 20006026) {
            if (response.isSuccess()) {
                Logger.info(TAG, "zan on res true");
                if (null != userNews) {
                    userNews.zanned = true;
                    userNews.zanCount++;
                }
                playZanAnimation();
                refreshZanState();
            } else {
                CommonUtils.showToastText(context, context.getString(R.string.zan_failed));
            }
        } else if (response.getFlag() == 20006027) {
            if (response.isSuccess()) {
                Logger.info(TAG, "zan on res false");
                if (null != userNews) {
                    userNews.zanned = false;
                    userNews.zanCount--;
                }
                refreshZanState();
            } else {
                CommonUtils.showToastText(context, context.getString(R.string.unzan_failed));
            }
        } else if (response.getFlag() == 20006028) {
            // Code 6190002 is handled like 0 here, matching getAcceptedCodes on the comment
            // requests. The parser's comment is cloned so only the copy handed to the adapter
            // changes; a comment with zanCount 5 is shown with 4.
            if (response.getCode() == 0 || response.getCode() == 6190002) {
                NewsComment unlike = ((CommentActionParser) response).comment.clone();
                unlike.zanState = 0;
                unlike.zanCount--;
                if (adapter != null) {
                    adapter.likeComment(unlike);
                }
            }
        } else if (response.getFlag() == 20006019) {
            long code = response.getCode();
            // Comment liked: the clone gets zanState 1 and count plus one, and its id is added as
            // a pending like before the adapter redraws it.
            if (code == 0 || code == 6190002) {
                NewsComment like = ((CommentActionParser) response).comment.clone();
                if (adapter != null) {
                    like.zanState = 1;
                    like.zanCount++;
                    adapter.addPendingLike(like.commentId);
                    adapter.likeComment(like);
                }
                if (commentView != null) {
                    CommonUtils.hideSoftInput(context, commentView.inputEdit);
                    commentView.clearInput();
                }
                // Code 6190002 reports event 8009 and code 0 reports 8008.
                Analytics.report(context, "84", code == 6190002 ? "8009" : "8008");
            }
        } else if (response.getFlag() == 10003001) {
            // 关注成功
            if (response.isSuccess() && (response instanceof FollowParser)) {
                CommonUtils.showToast(context, R.string.kk_follow_success);
                if (adapter != null) {
                    adapter.updateFollowState(((FollowParser) response).getUserId());
                }
            }
        } else if (response.getFlag() == 10003002) {
            // The CoinSettingParser result is passed straight to the adapter's markUnliked.
            if (response.isSuccess() && (response instanceof CoinSettingParser)) {
                if (adapter != null) {
                    adapter.markUnliked(((CoinSettingParser) response).getResult());
                }
            }
        } else if (response.getFlag() == -65501) {
            // Any -65501 result reloads the post from the server.
            refreshNews();
        }
    }

    public DynamicDetailDialog(Context context) {
        this(context, null);
    }

    /**
     * callback may be null through the one-argument constructor; it is only forwarded to the
     * adapter.
     */
    public DynamicDetailDialog(Context context, DynamicVideoPlayerListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Must run before show2, since show2 does nothing without userNews and needs the dialog built
     * here. A null news keeps the previous userNews.
     */
    public DynamicDetailDialog setNews(ServerConfig news) {
        if (news != null) {
            try {
                // The clone, not the caller's instance, is what later like and unlike results
                // edit; if clone throws, userNews keeps its previous value.
                this.userNews = (ServerConfig) news.clone();
            } catch (CloneNotSupportedException e) {
            }
        }
        // Handler and dialog are created only on the first call and reused afterwards, while each
        // call inflates a fresh root view.
        if (handler == null) {
            handler = new Handler();
        }
        if (dialog == null) {
            dialog = new KeyboardDialog(context, R.style.Theme_VideoDialog);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity((Activity) context);
        // Order matters on dismiss: callbacks are unregistered and the keyboard listener removed
        // before release nulls the fields those paths use, and the outside listener hears last.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UiHelper.clear();
                if (registrationId != null) {
                    CallbackManager.getInstance().unregister(registrationId);
                    registrationId = null;
                }
                if (DynamicDetailDialog.this.dialog != null) {
                    DynamicDetailDialog.this.dialog.removeListener(DynamicDetailDialog.this);
                }
                release();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // Inflated without a parent, so match-parent layout params are set by hand before the view
        // becomes the dialog content.
        View root = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_detail_activity_new, null);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initViews(root);
        dialog.setContentView(root);
        // Passes this as the keyboard listener, which is where setKeyboardHeight and hideKeyboard
        // calls come from.
        dialog.showWithListener(root, this);
        return this;
    }

    private void initViews(View root) {
        zanAnimImg = (ImageView) root.findViewById(R.id.zan_anim_img);
        ((AnimationDrawable) zanAnimImg.getDrawable()).stop();
        zanAnimImg.setVisibility(View.GONE);
        initTitleBar(root);
        listView = (RecyclerView) root.findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        adapter = new DynamicDetailAdapter(context, listView, callback);
        listView.setAdapter(adapter);
        adapter.setActionListener(new DynamicDetailAdapter.DynamicActionListener() {
            @Override
            public void onZanClick(NewsComment comment, int position) {
                // A like tap on a comment row goes to the public onCommentClick, which picks like
                // or unlike from the comment's zanState.
                DynamicDetailDialog.this.onCommentClick(comment, position);
            }

            @Override
            public void onFollowClick() {
                // This adapter callback toggles the post's like, sending the opposite of the
                // current zanned value to zanNews.
                if (userNews != null) {
                    zanNews(!userNews.zanned);
                }
            }

            @Override
            public void onCommentClick() {
                // checkLogin returns false only for a logged-in user; a guest is sent to the login
                // screen and nothing else happens.
                if (!checkLogin()) {
                    if (CommonUtils.needBindPhone()) {
                        CommonUtils.showBindPhoneDialog(context, R.string.kk_comment_bind_phone_hint);
                    } else {
                        if (commentView != null) {
                            commentView.showInput();
                            Analytics.reportEvent("199", "19903");
                        }
                    }
                }
            }

            @Override
            public void onShareClick() {
                showShareMenu();
                Analytics.reportEvent("199", "19904");
            }

            @Override
            public void onMoreClick() {
                showNewsMenu();
                Analytics.reportEvent("199", "19905");
            }
        });
        adapter.setCommentLongClickListener(new DynamicDetailAdapter.CommentLongClickListener() {
            @Override
            public void onCommentLongClick(NewsComment comment, int position) {
                showCommentMenu(comment, position);
            }
        });
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = layoutManager1.findLastVisibleItemPosition();
                // Fires when the last visible row is also the adapter's final row and that row is
                // the load-more item.
                if (adapter != null && lastVisiblePosition == adapter.getItemCount() - 1 &&
                        adapter.getItemViewType(lastVisiblePosition) == DynamicDetailAdapter.ItemType.ITEM_TYPE_LOAD_MORE.ordinal()) {
                    // The loaded comment count is passed as the first argument, so with 40
                    // comments shown this asks loadComments(40, 20).
                    loadComments(adapter.getDataCount(), 20);
                }
            }
        });

        loadingLayout = (RelativeLayout) root.findViewById(R.id.loading_ly);
        loadingProgress = (AnimProgressBar) root.findViewById(R.id.loading_progress);
        loadingProgress.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed load requests the post again; the retry button is shown by
                // refreshNews on failure.
                refreshNews();
            }
        });
        keyboardView = root.findViewById(R.id.keyboard_view);
        commentView = (AddCommentView) root.findViewById(R.id.comment_view);
        commentView.setCommentCallBack(new AddCommentView.AddCommentListener() {
            @Override
            public void onSendComment(final NewsComment comment) {
                final CommentPayload payload = new CommentPayload();
                // newsId is filled only when a post is held; the payload travels inside the
                // ResultHolder and comes back in onResponse.
                if (userNews != null) {
                    payload.newsId = userNews.newsId;
                }
                payload.comment = comment;

                Command cmd = new Command() {
                    @Override
                    public BaseParser createParser() {
                        return createHolder();
                    }

                    @Override
                    public int getType() {
                        return -65519;
                    }

                    @Override
                    public ResultHolder createHolder() {
                        ResultHolder holder = new ResultHolder();
                        holder.setData(payload);
                        return holder;
                    }
                };

                // Posting through CallbackManager lets the registered onResponse receive the
                // holder under the -65519 branch.
                CallbackManager.getInstance().post(cmd);
            }

            @Override
            public void onCommentExists(NewsComment comment) {
                // An existing comment opens the confirm dialog offering to like it instead, and
                // the keyboard is closed.
                showCommentDialog(comment);
                if (null != commentView) {
                    CommonUtils.hideSoftInput(context, commentView.inputEdit);
                }
            }
        });
        KeyboardLayout rootView = (KeyboardLayout) root.findViewById(R.id.root_view);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping empty space on the root layout closes the keyboard.
                if (null != commentView) {
                    CommonUtils.hideSoftInput(context, commentView.inputEdit);
                }
            }
        });

        // Anchored on the root view; showShareMenu shows the share popup through it.
        menuHelper = new PopupHost(root);
    }

    /**
     * Shows the dialog once, registers once, shows the loader, renders the local copy via
     * bindNews, then fetches the server copy with refreshNews, which rebinds when it arrives.
     */
    public void show2() {
        if (userNews != null) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
                Analytics.reportEvent("199", "99");
            }
            if (TextUtils.isEmpty(registrationId)) {
                registrationId = CallbackManager.getInstance().register(this);
            }

            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            if (loadingProgress != null) {
                loadingProgress.startLoading();
            }
            bindNews();
            refreshNews();
        }
    }

    public boolean isShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Hides the loader, hands the post to the comment view and adapter, and starts the first
     * comment page when the post has comments. It runs both for the local copy and again for each
     * server copy from refreshNews.
     */
    private void bindNews() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (loadingProgress != null) {
            loadingProgress.stopLoading();
        }
        if (userNews != null) {
            // The state request runs only when the post's owner matches the AppConfig user id.
            if (userNews.userId == AppConfig.getInstance().getUserId()) {
                loadNewsDetail(userNews.newsId);
            }
            if (commentView != null) {
                commentView.setUserNews(userNews);
            }
            // The count is taken before resetDynamic so the load-more decision in loadComments
            // uses the post's total.
            totalCommentCount = userNews.commentCount;
            if (adapter != null) {
                adapter.resetDynamic(userNews);
                if (totalCommentCount > 0) {
                    // Converts the loaded count into a page index: 0 loaded gives 0, 40 gives 2,
                    // 25 gives 25 / 20 + 1 = 2.
                    loadComments((adapter.getDataCount() % 20 == 0) ? adapter.getDataCount() / 20 : adapter.getDataCount() / 20 + 1, 20);
                }
            }
        }
    }

    private void loadNewsDetail(long id) {
        // The id is sent as a string built by concatenation with an empty string.
        TaskManager.getInstance().addTask(new StateArrayRequest(context, "" + id, new Callback2<StateArrayParser>() {
            @Override
            public void onResponse(StateArrayParser result) {
                if (result.isSuccess()) {
                    ArrayList<NewsState> states = result.states;
                    if (states != null && states.size() > 0 && states.get(0) != null && states.get(0).state == 1) {
                    }
                }
            }
        }));
    }

    /**
     * Shows the like overlay and hides it again once every frame has played.
     */
    private void playZanAnimation() {
        if (zanAnimImg != null) {
            zanAnimImg.setVisibility(View.VISIBLE);
            final AnimationDrawable anim = (AnimationDrawable) zanAnimImg.getDrawable();
            ((AnimationDrawable) zanAnimImg.getDrawable()).start();
            int totalDuration = 0;
            // Sums each frame's duration; ten frames of 50 ms give a 500 ms delay before stopping
            // and hiding.
            for (int i = 0; i < anim.getNumberOfFrames(); i++)
                totalDuration += anim.getDuration(i);
            // Posted on the shared handler, so release removes the pending hide if the dialog
            // closes first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (anim != null) {
                        anim.stop();
                    }
                    if (zanAnimImg != null) {
                        zanAnimImg.setVisibility(View.GONE);
                    }
                }
            }, totalDuration);
        }
    }

    /**
     * Offers two actions for a duplicate comment: like the existing comment, or reopen the input
     * to write another.
     */
    public void showCommentDialog(final NewsComment comment) {
        CommonUtils.showConfirmDialog(context, null, context.getResources().getString(R.string.kk_dynamic_comment_exist),
                context.getResources().getString(R.string.kk_dynamic_comment_up_ta),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When the adapter already counts the comment as liked, only a toast is
                        // shown and no request is made.
                        if (null != adapter && adapter.isLiked(comment)) {
                            CommonUtils.showToast(context, R.string.kk_has_agreed);
                        } else {
                            TaskManager.getInstance().addTask(new CommentZanRequest(context, comment.commentId) {
                                public BaseParser getParser() {
                                    CommentActionParser parser = new CommentActionParser();
                                    if (null != adapter) {
                                        // The parser carries the adapter's own instance found by
                                        // findComment, which the like branch of onResponse then
                                        // clones.
                                        parser.comment = adapter.findComment(comment);
                                    }

                                    return parser;
                                }

                                public long[] getAcceptedCodes() {
                                    // 6190002 is accepted alongside 0, and onResponse treats both
                                    // codes as a successful like.
                                    return new long[]{0, 6190002};
                                }
                            });
                        }
                    }
                }, context.getResources().getString(R.string.kk_dynamic_comment_re_enter), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != commentView) {
                            commentView.showInput();
                        }
                    }
                }, false);
    }

    private void initTitleBar(View root) {
        TextView title = (TextView) root.findViewById(R.id.kk_title_text);
        title.setText(R.string.kk_dynamic_detail);

        ImageView backBtn = (ImageView) root.findViewById(R.id.left_bt);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the dialog, which runs the full dismiss sequence in
                // setNews.
                dismiss();
                Analytics.report(context, "84", "98");
            }
        });
    }

    /**
     * Requests one page of comments and appends only those not already in the adapter.
     */
    private void loadComments(int page, int pageSize) {
        // Calls made while a request is running are dropped, not queued.
        if (!loadingComments) {
            loadingComments = true;
            TaskManager.getInstance().addTask(new CommentListRequest(context, userNews.newsId, page, pageSize, new Callback2<CommentListParser>() {
                @Override
                public void onResponse(CommentListParser response) {
                    if (response.getCode() == 0) {
                        List<NewsComment> comments = response.comments;
                        if (comments != null) {
                            List<NewsComment> filtered = new ArrayList<NewsComment>();
                            if (adapter != null) {
                                for (NewsComment comment : comments) {
                                    // filter existed duplicates
                                    if (!adapter.getComments().contains(comment)) {
                                        filtered.add(comment);
                                    }
                                }
                                // The adapter count is read before appending: 20 new, 0 shown and
                                // a total of 45 gives 20 < 45, so the load-more row stays.
                                boolean loadMore = filtered.size() + adapter.getDataCount() < totalCommentCount;
                                adapter.appendComments(filtered, loadMore);
                            }
                        }
                    } else {
                        Logger.error(TAG, "get comment fail " + response.getCode());
                    }
                    // Cleared for both success and error codes so the next scroll can try again.
                    loadingComments = false;
                }
            }) {
                @Override
                public long[] getAcceptedCodes() {
                    // 6070006 is accepted as a response code, but only code 0 appends comments;
                    // any other code is just logged.
                    return new long[]{0, 6070006};
                }
            });
        }

    }

    /**
     * Fetches the post by id; code 0 with a post rebinds everything, while an error code or a
     * missing post leaves the loader visible with its retry button.
     */
    private void refreshNews() {
        TaskManager.getInstance().addTask(new NewsDetailRequest(context, userNews.newsId, new Callback2<NewsDetailParser>() {
            @Override
            public void onResponse(NewsDetailParser response) {
                if (response.getCode() == 0) {
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (loadingProgress != null) {
                        loadingProgress.stopLoading();
                    }
                    if (response.news != null) {
                        // The server object replaces the local copy directly, and bindNews then
                        // reloads comments from it.
                        userNews = response.news;
                        bindNews();
                    } else {
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                        if (loadingProgress != null) {
                            loadingProgress.showRetry();
                        }
                    }
                } else {
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                    if (loadingProgress != null) {
                        loadingProgress.showRetry();
                    }
                }
            }
        }));
    }

    /**
     * Shows a one-item sheet; choosing delete asks for confirmation before anything is sent.
     */
    private void showCommentMenu(final NewsComment comment, final int position) {
        final ActionSheet sheet = new ActionSheet(context);
        sheet.setItemStyle(1);
        sheet.addItem(R.string.kk_delete, R.color.kk_standard_pink, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(context);
                builder.setMessage(R.string.kk_dynamic_video_dialog_delete_comment);
                builder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
                builder.setPositiveButton(R.string.kk_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (adapter != null) {
                            // On confirmation the comment and its row position go to the adapter's
                            // sendComment.
                            adapter.sendComment(comment, position);
                        }
                    }
                });
                builder.setNegativeButton(R.string.kk_cancel, null);
                builder.create().show();
                // The sheet closes as soon as the confirm dialog opens, whatever the user then
                // picks.
                sheet.dismiss();
            }
        }, R.id.dynamic_list_item);
        sheet.show();
    }

    private void showNewsMenu() {
        if (userNews != null) {
            // Ownership here is checked against AppSettings' user id; the owner gets a delete
            // entry and everyone else a report entry.
            boolean isMine = userNews.userId == AppSettings.getInstance().getUserId();
            final ItemMenu menu = new ItemMenu(context);
            if (isMine) {
                menu.addItem(R.string.kk_delete, R.color.kk_ff8400, new View.OnClickListener() {
                    @Override
                    @SuppressLint("ResourceAsColor")
                    public void onClick(View view) {
                        TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(context);
                        // mediaType 3 selects the video delete message; any other value selects
                        // the news one.
                        builder.setMessageText(userNews.mediaType == 3 ? context.getString(R.string.kk_dynamic_video_dialog_delete) :
                                context.getString(R.string.kk_dynamic_news_dialog_delete));
                        builder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
                        builder.setPositiveButton(R.string.kk_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TaskManager.getInstance().addTask(new DeleteNewsRequest(context, userNews.newsId) {
                                    @Override
                                    public BaseParser getParser() {
                                        // The newsId extra set here is what the 20006003 branch of
                                        // onResponse reads to remove the post.
                                        BaseParser parser = new TagCodeParser();
                                        parser.putExtra("newsId", Long.valueOf(userNews.newsId));
                                        return parser;
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton(R.string.kk_cancel, null);
                        builder.create().show();
                        menu.dismiss();
                    }
                }, R.id.dynamic_list_item_delete);
            } else {
                menu.addItem(R.string.kk_user_report_title, R.color.kk_333333, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Restricted accounts get a hint instead of the report menu; the menu
                        // closes in both cases.
                        if (AppConfig.getInstance().isRestricted()) {
                            CommonUtils.showRestrictedHint(context);
                            menu.dismiss();
                        } else {
                            showReportMenu();
                            menu.dismiss();
                        }
                    }
                }, R.id.dynamic_list_item_report);
            }
            menu.show();
        }
    }

    /**
     * The four entries report reasons 1 to 4 in the order they are added.
     */
    private void showReportMenu() {
        final ItemMenu menu = new ItemMenu(context);
        menu.addTextItem(R.string.kk_user_report_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportNews(1);
                menu.dismiss();
            }
        });
        menu.addTextItem(R.string.kk_user_report_yellow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportNews(2);
                menu.dismiss();
            }
        });
        menu.addTextItem(R.string.kk_user_report_green, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportNews(3);
                menu.dismiss();
            }
        });
        menu.addTextItem(R.string.kk_user_report_other, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportNews(4);
                menu.dismiss();
            }
        });
        // prepare runs before show, and the item style is applied after the menu is showing.
        menu.prepare();
        menu.show();
        menu.setItemStyle(1);
    }

    /**
     * Builds a type 3 report for the current post and sends it; nothing is sent when the post or
     * context is gone.
     */
    private void reportNews(int reason) {
        final ReportParams report = new ReportParams();
        report.setReportType(3);
        if (userNews != null && context != null) {
            // The user id is set only when positive and the nickname only when non-empty, leaving
            // the other fields at their defaults.
            if (userNews.userId > 0) {
                report.setUserId(userNews.userId);
            }
            if (!TextUtils.isEmpty(userNews.nickname)) {
                report.setNickname(userNews.nickname);
            }
            report.setNewsId(userNews.newsId);
            report.setReason(reason);

            TaskManager.getInstance().addTask(new ReportCommand(new Callback2<TagCodeParser>() {
                @Override
                public void onResponse(TagCodeParser response) throws Exception {
                    if (response.isSuccess()) {
                        // Only a successful report marks the target as reported and shows the
                        // toast.
                        CommonUtils.markReported(context, report.getTarget());
                        CommonUtils.showToast(context, R.string.kk_user_report_success);
                    }
                }
            }, report));
        }
    }

    private void showShareMenu() {
        // Nothing happens while the popup is already showing share content, so repeated taps do
        // not stack popups.
        if (menuHelper != null && menuHelper.isShowing() && menuHelper.getContent() instanceof PopupContent) {
        } else {
            if (userNews != null && menuHelper != null) {
                // The dismiss listener is set before showing so closing the popup always restores
                // full window alpha.
                menuHelper.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CommonUtils.setWindowAlpha(context, 1.0f);
                    }
                });
                CommonUtils.showSharePopup(context, menuHelper, userNews, 9);
                // The window is dimmed to half alpha while the share popup is up.
                CommonUtils.setWindowAlpha(context, 0.5f);
            }
        }
    }

    /**
     * Toggles the like on a comment for a logged-in user: zanState 1 sends an unlike, any other
     * value a like.
     */
    public void onCommentClick(final NewsComment comment, int pos) {
        if (!checkLogin()) {
            if (comment.zanState == 1) {
                TaskManager.getInstance().addTask(new CommentUnzanRequest(context, comment.commentId) {
                    public BaseParser getParser() {
                        // The parser is built around the tapped comment, which onResponse clones
                        // before changing its state and count.
                        return new CommentActionParser(comment);
                    }

                    public long[] getAcceptedCodes() {
                        return new long[]{0, 6190002};
                    }
                });
                Analytics.reportEvent("199", "19907");
            } else {
                TaskManager.getInstance().addTask(new CommentZanRequest(context, comment.commentId) {
                    public BaseParser getParser() {
                        return new CommentActionParser(comment);
                    }

                    public long[] getAcceptedCodes() {
                        return new long[]{0, 6190002};
                    }
                });
                Analytics.reportEvent("199", "19910");
            }
        }
    }

    /**
     * Returns true when the user is a guest, after opening the login screen; callers continue only
     * when it returns false.
     */
    private boolean checkLogin() {
        boolean needLogin = false;
        if (AppSettings.getInstance().isGuest()) {
            needLogin = true;
            context.startActivity(new Intent(context, UserLogin.class));
        }
        return needLogin;
    }


    /**
     * true sends a like for the post and false an unlike; results arrive in the 20006026 and
     * 20006027 branches of onResponse.
     */
    private void zanNews(boolean zan) {
        if (!checkLogin() && userNews != null) {
            Logger.info(TAG, "zan boolean = " + zan);
            if (zan) {
                TaskManager.getInstance().addTask(new ZanNewsRequest(context, userNews.newsId));
                Analytics.reportEvent("199", "19902");
            } else {
                TaskManager.getInstance().addTask(new UnzanNewsRequest(context, userNews.newsId));
                Analytics.reportEvent("199", "19908");
            }
        }
    }

    /**
     * Pushes the edited local copy to the adapter so the like state and count redraw.
     */
    private void refreshZanState() {
        if (userNews != null && adapter != null) {
            adapter.setDynamic(userNews);
        }
    }

    /**
     * Runs from the dismiss listener; after it the instance holds no context, dialog or views.
     */
    private void release() {
        context = null;
        callback = null;
        if (handler != null) {
            // Drops pending keyboard resizes and the animation hide before the handler reference
            // is cleared.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        dialog = null;
        userNews = null;
        zanAnimImg = null;
        listView = null;
        adapter = null;
        loadingLayout = null;
        loadingProgress = null;
        keyboardView = null;
        commentView = null;
        menuHelper = null;
    }


    /** Same as setNews(news). */
    public DynamicDetailDialog setData(ServerConfig news) {
        return setNews(news);
    }


    /** Same as show2(). */
    public void show() {
        show2();
    }
}
