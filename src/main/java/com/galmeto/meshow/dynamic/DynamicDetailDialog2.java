/*
 * Runs a full-screen dialog that shows one news item with its comments and lets the user swipe
 * sideways through a list of items, like items and comments, post comments, follow the author,
 * report, minimize audio or delete. A caller runs setup, which copies the list, builds the dialog
 * and views and shows it, and then show3, which registers this object with CallbackManager, binds
 * the current item and requests its full detail. Network work goes through TaskManager. Some tasks
 * answer in their own Callback2, while results delivered through CallbackManager, such as the
 * locally built comment command, arrive in onResult, which branches on the result flag. The
 * current item, index, comment paging and view fields are shared state; dismissing the dialog
 * releases all of it, so setup must run again before the object is reused.
 */
package com.galmeto.meshow.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.bangim.common.log.LogUtil;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.dialog.KeyboardDialog;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.CoinSettingParser;
import com.galmeto.kkcommon.net.parser.common.FollowParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.command.Command;
import com.galmeto.kkcommon.net.task.command.FollowTask;
import com.galmeto.kkcommon.net.task.command.ReportTask;
import com.galmeto.kkcommon.popup.MenuPopup;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.player.RoomPlayerManager;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.NewsCommentItem;
import com.galmeto.meshow.userreport.ReportInfo;
import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.StateUtil;
import com.galmeto.kkcommon.widget.ActionSheet;
import com.galmeto.kkcommon.widget.TipDialog.AlertDialogBuilder;
import com.galmeto.kkcommon.widget.KeyboardLayout;
import com.galmeto.kkcommon.widget.MenuDialog;
import com.galmeto.kkcommon.widget.SwipeBackLayout;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.discovery.DiscoveryManager;
import com.galmeto.meshow.dynamic.adapter.BaseNewsAdapter;
import com.galmeto.meshow.dynamic.adapter.DynamicDetailAdapter;
import com.galmeto.meshow.room.sns.httpparser.CommentListParser;
import com.galmeto.meshow.room.sns.httpparser.NewsDetailParser;
import com.galmeto.meshow.room.sns.httpparser.NewsListParser;
import com.galmeto.meshow.room.sns.httpparser.ZanCommentParser;
import com.galmeto.meshow.room.sns.task.CancelZanCommentTask;
import com.galmeto.meshow.room.sns.task.CancelZanNewsTask;
import com.galmeto.meshow.room.sns.task.DeleteCommentTask;
import com.galmeto.meshow.room.sns.task.DeleteNewsTask;
import com.galmeto.meshow.room.sns.task.GetNewsCommentsTask;
import com.galmeto.meshow.room.sns.task.GetNewsDetailTask;
import com.galmeto.meshow.room.sns.task.NewsListTask;
import com.galmeto.meshow.room.sns.task.ZanCommentTask;
import com.galmeto.meshow.room.sns.task.ZanNewsTask;
import com.galmeto.meshow.widget.AddCommentView;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Passed as the keyboard listener to showWithListener in setup and removed again on dismiss; as a
 * Callback2 it receives results through CallbackManager once show3 has registered it.
 */
public class DynamicDetailDialog2 implements BaseActivity.KeyboardStateListener, Callback2 {
    public static final String TAG = DynamicDetailDialog2.class.getSimpleName();

    private Context context;
    private Handler handler;
    
    /**
     * Set by onPause and cleared by onResume; while true, keyboard show and hide events are
     * dropped, so the spacer height and swipe state keep their last values.
     */
    private boolean paused;
    /**
     * Set only by the minimize menu item, right before it dismisses the dialog; the dismiss
     * listener reads it to minimize audio playback instead of stopping it, and then clears it.
     */
    private boolean minimized;

    /**
     * Private copy of the swipeable items; when it is empty the dialog runs in single-item mode
     * with swipe-back disabled. It is null after release.
     */
    private List<ServerConfig> newsList;
    /**
     * Paging offset for loadMoreNews; it starts at the size of the copied list and grows by the
     * latest and hot counts of every page loaded.
     */
    private int newsOffset;
    private ServerConfig currentNews;
    /**
     * True when the current media is taller than it is wide; bindNews keeps the previous value
     * when an item has no media info. It chooses the transparent header with white text and makes
     * the comment bar slide with scrolling.
     */
    private boolean darkHeader = true;

    private DynamicVideoPlayerListener dataProvider;

    private KeyboardDialog dialog;
    private SwipeBackLayout swipeLayout;
    private ImageView zanAnimView;
    private DynamicDetailAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout topLayout;
    private LinearLayout userInfoLayout;
    private TextView nameView;
    private TextView locationView;
    private ImageView avatarView;
    private TextView followView;
    private ImageView closeButton;
    private PopupHost popupMenu;
    private AddCommentView commentView;
    private View keyboardView;
    private LinearLayoutManager layoutManager;

    /**
     * Handed to the adapter with each item; setup stores it, and a directional switch sets it to
     * 0, so items reached by swiping are bound with 0.
     */
    private long sourceId;
    /**
     * Offset of the next comment page for the current item; reset to 0 on each switch and advanced
     * by the number of comments actually added.
     */
    private int commentOffset = 0;
    private int pageSize = 20;
    private boolean hasMoreComments = true;
    private boolean loadingComments = false;
    /**
     * Position of currentNews in newsList; -1 until the first bind, and indexOf falls back to 0
     * when the item is not in the list.
     */
    private int currentIndex = -1;

    /**
     * Tag returned by CallbackManager.register in show3; non-empty means already registered, and
     * the dismiss listener unregisters it and clears it.
     */
    private String requestTag;
    /**
     * Cached layout params of the spacer view below the comment bar, read the first time a
     * keyboard event arrives and reused afterwards.
     */
    private RelativeLayout.LayoutParams keyboardLayoutParams;
    private boolean keyboardShown = false;
    /**
     * Set when scrollToPosition targets a row below the visible range; the next onScrolled call
     * finishes the scroll and clears it.
     */
    private boolean pendingScroll = false;


    /**
     * Only stores the context and listener. The context must be an Activity, since setup casts it
     * for setOwnerActivity, and no handler or views exist until setup runs.
     */
    public DynamicDetailDialog2(Context context, DynamicVideoPlayerListener dataProvider) {
        this.context = context;
        this.dataProvider = dataProvider;
    }

    /**
     * Posts to the handler so the view changes run on its thread, and keyboardShown turns repeated
     * calls into no-ops. Setting the spacer view to the keyboard height h lifts the comment bar
     * above the keyboard, and swipe-back is turned off so a drag while typing cannot switch items.
     */
    @Override
    public void onKeyboardShown(final int h) {
        if (!paused) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!keyboardShown) {
                        keyboardShown = true;
                        if (swipeLayout != null) {
                            swipeLayout.setEnablePullToBack(false);
                        }
                        if (keyboardView != null) {
                            // The params object is fetched once and then edited in place for every
                            // later show or hide.
                            if (keyboardLayoutParams == null) {
                                keyboardLayoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                            }
                            keyboardLayoutParams.height = h;
                            keyboardView.setLayoutParams(keyboardLayoutParams);
                        }
                        if (commentView != null) {
                            commentView.setKeyboardShown(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Mirror of onKeyboardShown: the spacer drops back to 0 height, and swipe-back comes back only
     * when the list is non-empty, matching the single-item rule in setup.
     */
    @Override
    public void onKeyboardHidden() {
        if (!paused) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (keyboardShown) {
                        keyboardShown = false;
                        if (swipeLayout != null && newsList != null && newsList.size() > 0) {
                            swipeLayout.setEnablePullToBack(true);
                        }
                        if (keyboardView != null) {
                            if (keyboardLayoutParams == null) {
                                keyboardLayoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                            }
                            keyboardLayoutParams.height = 0;
                            keyboardView.setLayoutParams(keyboardLayoutParams);
                        }
                        if (commentView != null) {
                            commentView.setKeyboardShown(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * The listener is called as the very last step of dismiss handling, after release, so it sees
     * this object fully cleared.
     */
    public void setDismissListener(DismissListener l) {
        dismissListener = l;
    }

    public interface DismissListener {
        void onDismissed();
    }

    private DismissListener dismissListener;

    /**
     * Must run before show3. It creates the handler and dialog if missing, copies the list, stores
     * a clone of currentNews, inflates and wires the views and shows the dialog. Because later
     * like and follow changes are written to the clone, the object the caller passed in is not the
     * one updated. Returns this so show3 can be chained.
     */
    public DynamicDetailDialog2 setup(ArrayList<ServerConfig> news, ServerConfig currentNews, long sourceId) {
        if(handler == null) {
            handler = new Handler();
        }
        if(newsList == null) {
            newsList = new ArrayList<>();
        }
        newsList.clear();
        if (news != null && news.size() > 0) {
            // Collections.copy needs a destination at least as long as the source, so the list is
            // first padded with news.size() null slots. For example, 3 items give three nulls,
            // which are then overwritten in order.
            Collections.addAll(newsList, new ServerConfig[news.size()]);
            Collections.copy(newsList, news);
        }
        // Later pages of news are requested starting right after the items already copied.
        newsOffset = newsList.size();
        try {
            this.currentNews = (ServerConfig) currentNews.clone();
        } catch (CloneNotSupportedException ignored) { }
        if(dialog == null) {
            dialog = new KeyboardDialog(context, R.style.Theme_VideoDialog);
        }
        // Touches outside the content do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity((Activity) context);
        // Teardown order: unregister the callback, settle playback, release the adapter, clear the
        // list, remove the keyboard listener, release every field, then notify. release() nulls
        // adapter and dialog, so every step that uses them has to come before it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                StateUtil.reset();
                if (requestTag != null) {
                    CallbackManager.getInstance().unregister(requestTag);
                    requestTag = null;
                }

                //关闭了播放
                if (CommonUtils.isAudioNews(DynamicDetailDialog2.this.currentNews)) {
                    // For audio news, the minimized flag set by the minimize menu item decides
                    // between handing playback to minimized mode and resuming the room player
                    // while stopping the adapter.
                    if (minimized) {
                        //如果从弹窗最小化
                        adapter.minimize();
                        minimized = false;
                    } else {
                        RoomPlayerManager.getInstance().resume();
                        //关闭弹窗
                        adapter.stop();
                    }

                } else if (dataProvider != null && dataProvider.getCurrentPlayer() == null && adapter != null) {
                    // Non-audio news whose provider has no current player: the room player resumes
                    // and the adapter stops its playback.
                    if (!CommonUtils.isAudioNews(DynamicDetailDialog2.this.currentNews)) {
                        RoomPlayerManager.getInstance().resume();
                        adapter.stop();
                    }
                } else {
                    // In every other case only the room player resumes; the adapter is still
                    // released just below.
                    RoomPlayerManager.getInstance().resume();
                }
                if(adapter != null) {
                    adapter.release();
                }
                reset();
                if (DynamicDetailDialog2.this.dialog != null) {
                    DynamicDetailDialog2.this.dialog.removeListener(DynamicDetailDialog2.this);
                }
                release();
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
        View view = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_detail, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        swipeLayout = (SwipeBackLayout) view.findViewById(R.id.swipe_layout);
        // With no list there is nothing to swipe to, so swipe-back starts disabled.
        if (newsList.size() == 0)
            swipeLayout.setEnablePullToBack(false);
        swipeLayout.setDragDirectMode(SwipeBackLayout.DragDirectMode.HORIZONTAL);
        // The drag listener blocks swipes that would leave the list: a LEFT drag on the first item
        // and a RIGHT drag on the last. It pauses playback when the two fractions differ and
        // resumes it when they are equal. Everything is re-enabled at the start of each call, so
        // the block only holds while the condition holds.
        swipeLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onDragChanged(float fractionAnchor, float fractionScreen, SwipeBackLayout.SwipeDirection dragDirection) {
                swipeLayout.setSwipeEnabled(true);
                if (newsList != null && newsList.size() != 0) {
                    //第一个
                    if (currentIndex <= 0 && dragDirection == SwipeBackLayout.SwipeDirection.LEFT) {
                        swipeLayout.setSwipeEnabled(false);
                    }
                    //最后一个
                    if (currentIndex >= newsList.size() - 1 && dragDirection == SwipeBackLayout.SwipeDirection.RIGHT) {
                        swipeLayout.setSwipeEnabled(false);
                    }
                    if (adapter != null) {
                        if (fractionAnchor != fractionScreen) {
                            adapter.pausePlay();
                        } else {
                            adapter.resumePlay();
                        }
                    }
                }
            }

            @Override
            public void onSwipeBack(final SwipeBackLayout.SwipeDirection direction) {
                // Posted rather than run inline, so the item switch happens after the swipe
                // callback has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switchNews(direction);
                    }
                });
            }
        });
        initViews(view);
        dialog.setContentView(view);
        // sourceId is stored after the dialog is shown, and show3's switchNews is the first to
        // read it.
        dialog.showWithListener(view, this);
        this.sourceId = sourceId;
        return this;
    }

    /**
     * Clears the list and sourceId and disables swipe-back; the dismiss listener calls it before
     * release.
     */
    private void reset() {
        sourceId = 0;
        if (newsList != null) {
            newsList.clear();
            if (swipeLayout != null)
                swipeLayout.setEnablePullToBack(false);
        }
    }

    /**
     * Does nothing unless setup stored an item. It shows the dialog if needed and registers for
     * callbacks once. It binds currentNews at once, then requests the full detail, whose callback
     * binds again with the server copy. It pauses the room player, which the dismiss listener
     * resumes in every case except minimized audio.
     */
    public void show3() {
        if (currentNews != null) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
                Analytics.onEvent("197", "99");
            }
            if (TextUtils.isEmpty(requestTag)) {
                requestTag = CallbackManager.getInstance().register(this);
            }
            switchNews(currentNews);
            loadNewsDetail();
            RoomPlayerManager.getInstance().pause();
        }
    }

    public boolean isShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    /**
     * Dismissing runs the listener set in setup, which releases everything.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Finds and wires every view. The adapter, popup and scroll listener are created here, so
     * initViews must run before show3 or switchNews.
     */
    private void initViews(View contentView) {
        if (contentView != null) {
            zanAnimView = (ImageView) contentView.findViewById(R.id.zan_anim_img);
            ((AnimationDrawable) zanAnimView.getDrawable()).stop();
            zanAnimView.setVisibility(View.GONE);

            KeyboardLayout rootLayout = (KeyboardLayout) contentView.findViewById(R.id.root_view);
            keyboardView = contentView.findViewById(R.id.keyboard_view);
            commentView = (AddCommentView) contentView.findViewById(R.id.comment_view);
            // A new comment is not added to the list directly. It is wrapped in a local Command
            // with task type -65519 whose result holds the item, and dispatched through
            // CallbackManager; the -65519 branch of onResult then adds it and resets the input.
            commentView.setCommentCallBack(new AddCommentView.CommentCallBack() {
                @Override
                public void onCommentAdded(NewsComment newComment) {
                    final NewsCommentItem item = new NewsCommentItem();
                    if (currentNews != null)
                        item.newsId = currentNews.newsId;
                    item.comment = newComment;
                    Command cmd = new Command() {

                        @Override
                        public BaseParser createParser() {
                            return createResult();
                        }

                        @Override
                        public int getTaskType() {
                            return -65519;
                        }

                        @Override
                        public ResultHolder createResult() {
                            ResultHolder result = new ResultHolder();
                            result.setData(item);
                            return result;
                        }
                    };
                    CallbackManager.getInstance().dispatch(cmd);
                }

                @Override
                public void onCommentExists(NewsComment newComment) {
                    showCommentExistDialog(newComment);
                    CommonUtils.hideSoftInput(context, commentView.inputView);
                }
            });
            commentView.setShowFlowListener(new AddCommentView.ShowFlowListener() {
                @Override
                public void onShowFlow(boolean isShow) {
                    // Only the dark-header layout moves the bar. Showing it puts it at 0; hiding
                    // it pushes it 58dp down and then lets updateCommentBarPosition pull it back
                    // by the current scroll.
                    if (darkHeader) {
                        if (isShow) {
                            if (commentView != null)
                                commentView.setTranslationY(CommonUtils.dip2px(context, 0));
                        } else {
                            if (commentView != null) {
                                commentView.setTranslationY(CommonUtils.dip2px(context, 58));
                                updateCommentBarPosition();
                            }
                        }
                    }
                }
            });
            // Tapping the background closes the soft keyboard.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.hideSoftInput(context, commentView.inputView);
                }
            });
            recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
            topLayout = (RelativeLayout) contentView.findViewById(R.id.top_layout);
            userInfoLayout = (LinearLayout) contentView.findViewById(R.id.user_info_layout);
            userInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads currentNews at click time, so it opens the author of whichever item is
                    // bound.
                    CommonUtils.openUserPage(context, currentNews.userId, false, false, currentNews.avatarUrl, currentNews.getRoomSource());
                }
            });

            nameView = (TextView) contentView.findViewById(R.id.name);
            locationView = (TextView) contentView.findViewById(R.id.location_info);
            avatarView = (ImageView) contentView.findViewById(R.id.avatar);
            followView = (TextView) contentView.findViewById(R.id.follow);
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followUser(currentNews.userId);
                    Analytics.onEvent("197", "19701");
                }
            });
            closeButton = (ImageView) contentView.findViewById(R.id.btn_exit);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Each time the popup closes, the window dim that showMoreMenu applies is set back to
            // full opacity.
            popupMenu = new PopupHost(contentView);
            popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.setWindowAlpha(context, 1);
                }
            });

            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new DynamicDetailAdapter(context, recyclerView,dataProvider);
            // Routes adapter actions: comment likes to toggleCommentZan, the news like to setZan
            // with the opposite of the current state, menus to showMoreMenu and showItemMenu,
            // delete to confirmDeleteNews, next to a RIGHT switch and topic to openNewsWeb.
            adapter.setOnActionListener(new DynamicDetailAdapter.OnActionListener() {
                @Override
                public void onCommentZan(NewsComment comment, int position) {
                    toggleCommentZan(comment);
                }

                @Override
                public void onNewsZan() {
                    setZan(!currentNews.zanned);
                }

                @Override
                public void onCommentClick() {
                    // Visitors get a login tip and users who must bind a phone get the bind
                    // dialog; in both cases the input is not opened.
                    if (AppConfig.getInstance().isVisitor()) {
                        CommonUtils.showLoginTip(context);
                        return;
                    }
                    //绑定手机号
                    if (CommonUtils.needBindPhone()) {
                        CommonUtils.showBindPhoneDialog(context, R.string.kk_comment_bind_phone_hint);
                        return;
                    }
                    // 有评论时滚到评论区
                    if(!AppConfig.getInstance().isVisitor() && currentNews != null && currentNews.commentCount > 0) {
                        // Row 1 is where the comments start when the item has any; row 0 is the
                        // item itself.
                        scrollToPosition(1);
                    }
                    // Delayed by 100 ms so the input opens after the scroll above has been
                    // started.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentView.showInput();
                        }
                    }, 100);
                    Analytics.onEvent("197", "19703");
                }

                @Override
                public void onMoreClick() {
                    showMoreMenu();
                    Analytics.onEvent("197", "19704");
                }

                @Override
                public void onMenuClick() {
                    showItemMenu();
                    Analytics.onEvent("197", "19705");
                }

                @Override
                public void onDeleteClick() {
                    confirmDeleteNews();
                }

                @Override
                public void onNextClick() {
                    // The next button uses the same path as a RIGHT swipe, including the
                    // end-of-list toast.
                    switchNews(SwipeBackLayout.SwipeDirection.RIGHT);
                }

                @Override
                public void onTopicClick() {
                    openNewsWeb();
                    Analytics.onEvent("197", "19706");
                }

                @Override
                public void onDraggableChanged(boolean draggable) {
                    // Ignored while the keyboard is up. Disabling always applies, but enabling
                    // only happens when there is a list to swipe through.
                    if(swipeLayout != null && !keyboardShown) {
                        if (draggable) {
                            if (newsList != null && newsList.size()>0) {
                                swipeLayout.setEnablePullToBack(draggable);
                            }
                        } else {
                            swipeLayout.setEnablePullToBack(draggable);
                        }
                    }
                }
            });
            // A long press on a comment opens the delete confirmation.
            adapter.setCommentLongClickListener(new BaseNewsAdapter.CommentLongClickListener() {
                @Override
                public void onCommentLongClick(NewsComment comment, int position) {
                    confirmDeleteComment(comment, position);
                }
            });
            recyclerView.setAdapter(adapter);

            // On each scroll it finishes a deferred scrollToPosition, loads more comments when the
            // load-more row becomes the last visible row, and in dark-header mode moves the
            // comment bar and fades the header between transparent and white.
            RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Header height plus the app-wide width offset; it is the unit for the fade
                    // bands and the target offset for scrolls.
                    float topLayoutHeight = topLayout.getMeasuredHeight() + AppPaths.minWidthOffset;
                    //滚动到指定位置
                    if (pendingScroll) {
                        pendingScroll = false;
                        int firstPosition = layoutManager.findFirstVisibleItemPosition();
                        int index = 1 - firstPosition;
                        if (index >= 0 && index < recyclerView.getChildCount()) {
                            View childAt = recyclerView.getChildAt(index);
                            // Scrolls so the row top sits 30dp below the header.
                            int top = childAt.getTop() - CommonUtils.dpToPx(30) - (int) topLayoutHeight;
                            recyclerView.smoothScrollBy(0, top);
                        }
                    }
                    if (adapter != null) {
                        float offset = recyclerView.computeVerticalScrollOffset();
                        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        LogUtil.debug(TAG, "position = " + position + " offset = " + offset);

                        int endPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        int adapterPosition = adapter.getItemCount();
                        LogUtil.debug(TAG, "endp = " + endPosition + "\t adapterp = " + adapterPosition);
                        // Reaching the load-more row triggers the next comment page; later scroll
                        // events while it is still the last visible row call this again.
                        if (adapter.getItemViewType(endPosition) == DynamicDetailAdapter.ItemType.ITEM_TYPE_LOAD_MORE.ordinal()) {
                            loadMoreComments();
                        }
                        int listHeight = recyclerView.getHeight();
                        int screenHeight = AppPaths.designWidth - AppPaths.minWidthOffset;
                        LogUtil.debug(TAG, "list height = " + listHeight + " screenHeight = " + screenHeight);
                        // The bar and header only change while the first row, the item itself, is
                        // at least partly visible.
                        if (position == 0) {
                            if (darkHeader) {
                                if (commentView.getVisibility() == View.GONE) {
                                    commentView.setVisibility(View.VISIBLE);
                                    commentView.setTranslationY(CommonUtils.dip2px(context, 58));
                                }
                                updateCommentBarPosition();
                                // At the bottom of the list the bar is fully shown, whatever
                                // updateCommentBarPosition set.
                                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                                    commentView.setTranslationY(0);
                                }
                                // Three bands by scroll offset. Past twice the header height the
                                // header turns opaque white with dark text and a dark close icon.
                                // Between one and two header heights the white fades in. Below
                                // that the header is transparent.
                                if (offset >= 2 * topLayoutHeight) {
                                    topLayout.setBackgroundColor(ColorUtils.setAlphaComponent(context.getResources().getColor(R.color.kk_white), 0xff));
                                    userInfoLayout.setBackgroundColor(context.getResources().getColor(R.color.kk_white));
                                    closeButton.setImageResource(ResourceUtil.getDrawableId("kk_meshow_vert_top_close_black"));
                                    nameView.setTextColor(context.getResources().getColor(R.color.kk_333333));
                                    locationView.setTextColor(context.getResources().getColor(R.color.kk_333333));
                                } else if (offset >= topLayoutHeight) {
                                    // For example, with a header height of 100 and an offset of
                                    // 150, percent is 0.5 and alpha is 127; an offset of 200 falls
                                    // into the opaque branch above.
                                    float percent = (offset - topLayoutHeight) / topLayoutHeight;
                                    int alpha = (int) (percent * 255f);
                                    if (alpha >= 0xff) {
                                        alpha = 0xff;
                                    }
                                    topLayout.setBackgroundColor(ColorUtils.setAlphaComponent(context.getResources().getColor(R.color.kk_white), alpha));

                                    userInfoLayout.setBackgroundDrawable(ResourceUtil.getDrawable("kk_meshow_vert_top_avatar_backgound9"));
                                    closeButton.setImageResource(ResourceUtil.getDrawableId("kk_meshow_vert_top_close"));
                                    nameView.setTextColor(context.getResources().getColor(R.color.kk_white));
                                    locationView.setTextColor(context.getResources().getColor(R.color.kk_white));

                                } else {
                                    topLayout.setBackgroundDrawable(null);
                                    userInfoLayout.setBackgroundDrawable(ResourceUtil.getDrawable("kk_meshow_vert_top_avatar_backgound9"));
                                    closeButton.setImageResource(ResourceUtil.getDrawableId("kk_meshow_vert_top_close"));
                                    nameView.setTextColor(context.getResources().getColor(R.color.kk_white));
                                    locationView.setTextColor(context.getResources().getColor(R.color.kk_white));
                                }
                            } else {
                                // Light-header items keep the bar fully shown.
                                commentView.setTranslationY(0);
                            }
                        }
                    }
                }
            };
            recyclerView.addOnScrollListener(listener);
        }
    }

    /**
     * Target above the visible range: a plain smooth scroll. Visible target: scroll so its top
     * sits 30dp below the header. Target below: smooth scroll, then let onScrolled apply the same
     * 30dp alignment once the row is laid out.
     */
    private void scrollToPosition(int position) {

        float topLayoutHeight = topLayout.getMeasuredHeight() + AppPaths.minWidthOffset;
        int first = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        if (position <= first) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= end) {
            // Visible children are indexed from the first visible position; for example, target 1
            // with first 0 is child 1.
            View target = recyclerView.getChildAt(position - first);
            int top = target.getTop();
            int length = top - CommonUtils.dpToPx(30) - (int) topLayoutHeight;
            recyclerView.smoothScrollBy(0, length);
        } else {
            recyclerView.smoothScrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * Receives results dispatched through CallbackManager while this object is registered, and
     * branches on the flag. Most branches update currentNews or the adapter; a failure either
     * toasts or is ignored.
     */
    @Override
    public void onResult(BaseParser baseResult) throws Exception {
        // Reads the 'newsId' extra that confirmDeleteNews's parser stores. On code 0 it removes
        // the item from DiscoveryManager and closes the dialog; any other code only toasts and
        // logs.
        if (baseResult.getFlag() == 20006003) {
            if (baseResult.getCode() == 0) {
                long newsId = (Long) baseResult.getExtra("newsId");
                DiscoveryManager.getInstance().removeNews(newsId);
                CommonUtils.showToast(context, R.string.kk_news_delete_success);
                dismiss();
                Analytics.onEventWithContext(context, "84", "9102");
            } else {
                CommonUtils.showToast(context, R.string.kk_news_deltet_fail);
                LogUtil.error("xxx", "delete fail rc = " + baseResult.getCode());
            }
        } else if (baseResult.getFlag() == -65519) {
            // Handles the locally built comment command: adds the comment to the adapter, then
            // closes the keyboard and clears the input.
            if (baseResult instanceof ResultHolder) {
                if (adapter != null) {
                    NewsCommentItem data = (NewsCommentItem) ((ResultHolder) baseResult).getData();
                    adapter.addComment(data.comment);
                }
                CommonUtils.hideSoftInput(context, commentView.inputView);
                commentView.resetInput();
                Analytics.onEvent("197", "19709");
            }
        } else if (baseResult.getFlag() == 20006006) {
            // Reads the 'NewsComment' extra stored by deleteComment's parser and removes that
            // comment from the adapter.
            if (baseResult.getCode() == 0) {
                NewsComment newComment = (NewsComment) baseResult.getExtra("NewsComment");
                if (adapter != null)
                    adapter.removeComment(newComment);
            }
        } else if (baseResult.getFlag() == 20006005) {

        } else if (baseResult.getFlag() == 20006026) { //赞了动态
            // On success, updates the like flag and count on the local item, plays the animation
            // and pushes the item to the adapter. On failure it only toasts, so the display keeps
            // the old state.
            if (baseResult.isSuccess()) {
                LogUtil.debug(TAG, "zan on res true");
                currentNews.zanned = true;
                currentNews.zanCount++;
                playZanAnimation();
                refreshNews();
            } else {
                CommonUtils.showToastText(context, context.getString(R.string.zan_failed));
            }
        } else if (baseResult.getFlag() == 20006027) { //取消赞了动态
            // Same as the like branch but in reverse, with no animation; for example, a count of 5
            // becomes 4.
            if (baseResult.isSuccess()) {
                LogUtil.debug(TAG, "zan on res false");
                currentNews.zanned = false;
                currentNews.zanCount--;
                refreshNews();
            } else {
                CommonUtils.showToastText(context, context.getString(R.string.unzan_failed));
            }
        } else if (baseResult.getFlag() == 20006028) {
            // Codes 0 and 6190002 are both treated as success, as the comment tasks also accept
            // them. It works on a clone of the parser's comment, sets the like state to 0 and
            // lowers the count, for example from 5 to 4, then replaces that row in the adapter.
            if (baseResult.getCode() == 0 || baseResult.getCode() == 6190002) {
                NewsComment newComment = ((ZanCommentParser) baseResult).comment;
                NewsComment status = (NewsComment) newComment.clone();
                status.zanState = 0;
                status.zanCount--;
                if (adapter != null)
                    adapter.updateComment(status);
            }
        } else if (baseResult.getFlag() == 20006019) {
            long rc = baseResult.getCode();
            // Liking a comment: the clone gets like state 1 and a count raised by one, the adapter
            // is told the comment id and given the new row, and the input is closed and cleared.
            if (rc == 0 || rc == 6190002) {
                NewsComment newComment = ((ZanCommentParser) baseResult).comment;
                NewsComment newState = (NewsComment) newComment.clone();
                if (adapter != null) {
                    newState.zanState = 1;
                    newState.zanCount++;
                    adapter.onCommentZanned(newState.commentId);
                    adapter.updateComment(newState);
                }
                if (commentView != null) {
                    CommonUtils.hideSoftInput(context, commentView.inputView);
                    commentView.resetInput();
                }

                Analytics.onEventWithContext(context, "84", rc == 6190002 ? "8009" : "8008");
            }
        } else if (baseResult.getFlag() == 10003001) {
            if (baseResult.isSuccess() && baseResult instanceof FollowParser) {
                CommonUtils.showToast(context, R.string.kk_follow_success);
                // The follow state is only applied when the followed user is still the current
                // item's author, so a result arriving after a switch does not touch the new item.
                if (currentNews.userId == ((FollowParser) baseResult).getUserId()) {
                    currentNews.followState = 1;
                    if (followView != null)
                        followView.setVisibility(currentNews.followState == 1 || currentNews.userId == AppConfig.getInstance().getUserId() ? View.GONE : View.VISIBLE);
                }
            }
        } else if (baseResult.getFlag() == 10003002) {
            // Sets the follow state back to 0 when the parser's value equals the current author's
            // id, which shows the follow button again.
            if (baseResult.isSuccess() && baseResult instanceof CoinSettingParser && currentNews.userId == ((CoinSettingParser) baseResult).getValue()) {
                currentNews.followState = 0;
                if (followView != null)
                    followView.setVisibility(currentNews.followState == 1 || currentNews.userId == AppConfig.getInstance().getUserId() ? View.GONE : View.VISIBLE);
            }
        } else if (baseResult.getFlag() == -65501) {
            // Reloads the detail of the current item.
            loadNewsDetail();
        } else if (baseResult instanceof ResultHolder) {
            ResultHolder resultHolder = (ResultHolder) baseResult;
            // With a count of 1 the adapter is paused, except when its play state is 4 or 7.
            if (baseResult.getFlag() == -65514) {
                switch (resultHolder.getCount()) {
                    case 1:
                        if(adapter != null && adapter.getPlayState() != 4 && adapter.getPlayState() != 7) {
                            adapter.onPause();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Makes newsItem the current item. It resets the keyboard flag, scroll position, index and
     * comment offset, then binds the header and the adapter and requests the first comment page.
     * When the item has no positive userId the full detail is also requested, and its callback
     * calls this again with the server item.
     */
    public void switchNews(ServerConfig newsItem) {
        if (newsItem != null) {
            keyboardShown = false;
            if (swipeLayout != null && newsList != null && newsList.size() > 0) {
                swipeLayout.setEnablePullToBack(true);
            }
            recyclerView.scrollToPosition(0);
            currentNews = newsItem;
            // indexOf compares only newsId, so a server copy of an item finds its place in the
            // list.
            currentIndex = indexOf(currentNews);
            commentView.setUserNews(currentNews);
            commentOffset = 0;
            bindNews();
            if (adapter != null) {
                //prepare to refresh
                adapter.needRefresh = true;
                adapter.setNews(newsItem, sourceId,darkHeader);
                adapter.updateNewsDetail(currentNews);
            }
            if (currentNews.userId <= 0) {
                loadNewsDetail();
            }
            loadMoreComments();
            LogUtil.debug(TAG, "item = " + newsItem);
        }
    }

    /**
     * Linear search by newsId. A null item or one not in the list gives 0, so a RIGHT swipe from
     * there moves to index 1.
     */
    private int indexOf(ServerConfig news) {
        if (news != null) {
            for (int i = 0; i < newsList.size(); i++) {
                ServerConfig o = newsList.get(i);
                if (news.newsId == o.newsId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Marks a load as running when more comments are expected and none is running, then requests a
     * page from commentOffset.
     */
    private void loadMoreComments() {
        if (hasMoreComments && !loadingComments) {
            loadingComments = true;
        }
        loadComments(commentOffset, pageSize);
    }

    /**
     * Fills the header from currentNews and resets the comment bar. It picks the placeholder
     * avatar by gender (0, 1, or anything else), the follow button and the header style, then
     * hands the item to the adapter.
     */
    private void bindNews() {
        nameView.setText(currentNews.nickname);
        int defaultAvatar = currentNews.gender == 0 ? R.drawable.kk_head_avatar_women :
                currentNews.gender == 1 ? R.drawable.kk_head_avatar_men : R.drawable.kk_channel_default;
        Glide.with(context).load(currentNews.avatarUrl).asBitmap().override(CommonUtils.dip2px(context, 32), CommonUtils.dip2px(context, 32)).placeholder(defaultAvatar).into(avatarView);
        CharSequence timeStr = CommonUtils.formatTime(null, currentNews.publishTime, false);
        locationView.setText(timeStr);
        // The follow state is recomputed from AppConfig on each bind; the button is hidden when
        // already following or when the item is the user's own.
        currentNews.followState = AppConfig.getInstance().isFollowing(currentNews.userId) ? 1 : 0;
        followView.setVisibility(currentNews.followState == 1 || currentNews.userId == AppConfig.getInstance().getUserId() ? View.GONE : View.VISIBLE);
        commentView.resetState();
        if (currentNews.mediaInfo != null) {
            // For example, 720x1280 media gives true; 1280x720 or square media gives false.
            darkHeader = currentNews.mediaInfo.height <= currentNews.mediaInfo.width ? false : true;
        }
        if (!darkHeader) {
            topLayout.setBackgroundColor(ColorUtils.setAlphaComponent(context.getResources().getColor(R.color.kk_white), 0xff));
            userInfoLayout.setBackgroundColor(context.getResources().getColor(R.color.kk_white));

            closeButton.setImageResource(ResourceUtil.getDrawableId("kk_meshow_vert_top_close_black"));
            nameView.setTextColor(context.getResources().getColor(R.color.kk_333333));
            locationView.setTextColor(context.getResources().getColor(R.color.kk_333333));
        } else {
            topLayout.setBackgroundDrawable(null);
            userInfoLayout.setBackgroundDrawable(ResourceUtil.getDrawable("kk_meshow_vert_top_avatar_backgound9"));

            closeButton.setImageResource(ResourceUtil.getDrawableId("kk_meshow_vert_top_close"));
            nameView.setTextColor(context.getResources().getColor(R.color.kk_white));
            locationView.setTextColor(context.getResources().getColor(R.color.kk_white));
        }
        if (adapter != null) {
            adapter.bindHeader(currentNews);
        }
    }

    /**
     * Slides the bar up as the list scrolls. With dip2px(58) at 116, offset 0 gives 116, offset 40
     * gives 76, and anything above 116 gives 0; a negative offset keeps the bar fully pushed down.
     */
    private void updateCommentBarPosition() {
        float currTranslationY = recyclerView.computeVerticalScrollOffset();
        if (currTranslationY < 0) {
            commentView.setTranslationY(CommonUtils.dip2px(context, 58));
        } else if (currTranslationY >= 0 && currTranslationY <= CommonUtils.dip2px(context, 58)) {
            commentView.setTranslationY(CommonUtils.dip2px(context, 58) - currTranslationY);
        } else {
            commentView.setTranslationY(0);
        }
    }

    /**
     * Stops playback, then moves one step in the list. The next page is requested when five or
     * fewer items remain after the current one. Stepping past either end only shows a toast.
     */
    private void switchNews(SwipeBackLayout.SwipeDirection direction) {
        if (adapter != null) {
            adapter.stopPlay();
        }
        if (newsList == null || newsList.size() == 0) {
            CommonUtils.showToastText(context, context.getString(R.string.kk_no_more));
        } else {
            // For example, with 20 items, index 15 or higher starts a load of 20 more from
            // newsOffset, provided the provider reports more items.
            if (currentIndex >= newsList.size() - 5 && dataProvider != null && dataProvider.hasMoreNews()) {
                loadMoreNews(newsOffset, 20);
            }
            if (direction == SwipeBackLayout.SwipeDirection.RIGHT) {
                currentIndex++;
            } else if (direction == SwipeBackLayout.SwipeDirection.LEFT) {
                currentIndex--;
            }
            // Past either end, the index is kept at that end and the current item stays shown.
            if (currentIndex >= newsList.size() || currentIndex < 0) {
                currentIndex = currentIndex < 0 ? 0 : newsList.size() - 1;
                CommonUtils.showToastText(context, context.getString(R.string.kk_no_more));
                return;
            }
            // Items reached by swiping are bound with sourceId 0.
            sourceId = 0;
            switchNews(newsList.get(currentIndex));
            if (direction == SwipeBackLayout.SwipeDirection.RIGHT) {
                Analytics.onEvent("197", "19713");
            } else if (direction == SwipeBackLayout.SwipeDirection.LEFT) {
                Analytics.onEvent("197", "19714");
            }
        }
    }

    /**
     * Requests one page of comments. Codes 0 and 6070006 are both accepted, so both reach the
     * callback. A page is filtered against the adapter's list with List.contains, and
     * commentOffset grows by what was added: a page of 20 with 2 already shown adds 18 and moves
     * the offset by 18.
     */
    private void loadComments(int offset, int pageSize) {
        GetNewsCommentsTask loadCommentCMD = new GetNewsCommentsTask(context, currentNews.newsId, offset,
                pageSize, new Callback2<CommentListParser>() {

            @Override
            public void onResult(CommentListParser result) {
                if (result.getCode() == 0) {
                    List<NewsComment> comments = result.comments;
                    if (comments != null) {
                        List<NewsComment> results = new ArrayList<NewsComment>();
                        for (NewsComment model : comments) {
                            //评论做下过滤,去重
                            if (adapter != null && adapter.getComments().contains(model))
                                continue;
                            results.add(model);
                        }
                        if (adapter != null)
                            adapter.addComments(results);
                        commentOffset += results.size();
                    }
                } else if (result.getCode() == 6070006) {
                    // This code adds an empty page, leaving commentOffset unchanged.
                    if (adapter != null)
                        adapter.addComments(new ArrayList<NewsComment>());
                    LogUtil.info(TAG, "get comment fail " + result.getCode());
                }
                // The loading flag is cleared for any code that reaches the callback.
                loadingComments = false;
            }
        }) {
            @Override
            public long[] getAcceptedCodes() {
                return new long[]{0, 6070006};
            }
        };
        TaskManager.getInstance().addTask(loadCommentCMD);
    }

    /**
     * Does nothing while a MenuPopup is already showing or when no item is bound. Otherwise it
     * dims the window to half opacity and opens the popup for the current item; the dismiss
     * listener restores full opacity.
     */
    private void showMoreMenu() {

        if (!(popupMenu != null && popupMenu.isShowing() && popupMenu.getContent() instanceof MenuPopup)) {
            if (currentNews != null) {
                popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CommonUtils.setWindowAlpha(context, 1);
                    }
                });
                CommonUtils.showNewsMorePopup(context, popupMenu, currentNews, 11);
                CommonUtils.setWindowAlpha(context, 0.5f);
            }
        }
    }

    /**
     * Returns true after starting the login screen when AppSettings says login is needed; callers
     * then skip the action.
     */
    private boolean redirectIfNotLoggedIn() {
        boolean needLogin = false;
        if (AppSettings.getInstance().needLogin()) {
            needLogin = true;
            Intent loginIntent = new Intent(context, UserLogin.class);
            context.startActivity(loginIntent);
        }
        return needLogin;
    }

    /**
     * Shows the frame animation and hides it after one full pass, found by adding up every frame
     * duration; for example, 10 frames of 50 ms give 500 ms.
     */
    private void playZanAnimation() {
        zanAnimView.setVisibility(View.VISIBLE);
        final AnimationDrawable frameAnim = (AnimationDrawable) zanAnimView.getDrawable();
        AnimationDrawable drawable = (AnimationDrawable) this.zanAnimView.getDrawable();
        drawable.start();
        int duration = 0;
        for (int i = 0; i < frameAnim.getNumberOfFrames(); i++) {
            duration += frameAnim.getDuration(i);
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                frameAnim.stop();
                zanAnimView.setVisibility(View.GONE);
            }
        }, duration);
    }

    /**
     * Only sends the like or unlike task. Local state changes when the result reaches onResult, so
     * a fast double tap sends the same request twice.
     */
    private void setZan(boolean zan) {
        LogUtil.debug(TAG, "zan boolean = " + zan);
        if (!redirectIfNotLoggedIn()) {
            if (zan) {
                ZanNewsTask zanCMD = new ZanNewsTask(context, currentNews.newsId);
                TaskManager.getInstance().addTask(zanCMD);
                Analytics.onEvent("197", "19702");
            } else {
                CancelZanNewsTask cancelZanCMD = new CancelZanNewsTask(context, currentNews.newsId);
                TaskManager.getInstance().addTask(cancelZanCMD);
                Analytics.onEvent("197", "19708");
            }
        }
    }

    /**
     * Pushes the edited currentNews to the adapter after a like change.
     */
    private void refreshNews() {
        if (adapter != null) {
            adapter.updateNews(currentNews);
        }
    }
 
    /**
     * The author's own item only offers delete. Other items offer report, plus minimize for audio
     * news.
     */
    private void showItemMenu() {
        if (context != null) {
            CommonUtils.hideSoftInput(context, commentView.inputView);
            final boolean isOwn = currentNews.userId == AppSettings.getInstance().getUserId();
            final MenuDialog menu = new MenuDialog(context);
            if (isOwn) {
                menu.addItem(R.string.kk_delete, R.color.kk_ff8400, new View.OnClickListener() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onClick(View view) {
                        confirmDeleteNews();
                        menu.dismiss();
                    }
                },R.id.dynamic_list_item_delete);
            } else {
                if (CommonUtils.isAudioNews(currentNews)) {
                    menu.addItem(R.string.kk_room_menutitle_min, R.color.kk_333333, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Minimizing is refused with a warning when the play state is 4 or 7.
                            // Otherwise the flag is set before the dismiss, so the dismiss
                            // listener takes the minimize path.
                            if(adapter.getPlayState() != 4 && adapter.getPlayState() != 7) {
                                minimized = true;
                                menu.dismiss();
                                dialog.dismiss();
                            } else {
                                menu.dismiss();
                                CommonUtils.showToastMessage(context.getString(R.string.kk_audio_backplay_warning));
                            }

                        }
                    }, R.id.dynamic_list_item_min);
                }
                menu.addItem(R.string.kk_user_report_title, R.color.kk_333333, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppConfig.getInstance().isVisitor()) {
                            CommonUtils.showLoginTip(context);

                        } else {
                            showReportMenu();
                        }
                        menu.dismiss();
                    }
                }, R.id.dynamic_list_item_report);
            }
            menu.show();
        }

    }

    /**
     * The four reasons are passed to reportNews as 1 to 4 in menu order, followed by a cancel
     * item.
     */
    private void showReportMenu() {
        final MenuDialog menu = new MenuDialog(context);
        menu.addSimpleItem(R.string.kk_user_report_red, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportNews(1);
                menu.dismiss();
            }
        });
        menu.addSimpleItem(R.string.kk_user_report_yellow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportNews(2);
                menu.dismiss();
            }
        });
        menu.addSimpleItem(R.string.kk_user_report_green, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportNews(3);
                menu.dismiss();
            }
        });
        menu.addSimpleItem(R.string.kk_user_report_other, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportNews(4);
                menu.dismiss();
            }
        });
        menu.addCancelItem();
        menu.show();
        menu.setMode(1);
    }

    /**
     * Builds a report of type 3 for the current item with the chosen reason. The user id is added
     * only if positive and the nickname only if non-empty. On success the target is marked as
     * reported and a toast is shown; failures are silent.
     */
    private void reportNews(int type) {
        final ReportInfo report = new ReportInfo();
        report.setType(3);
        if (currentNews.userId > 0)
            report.setUserId(currentNews.userId);
        if (!TextUtils.isEmpty(currentNews.nickname))
            report.setNickname(currentNews.nickname);

        report.setNewsId(currentNews.newsId);
        report.setReason(type);
        TaskManager.getInstance()
                .addTask(new ReportTask(new Callback2<TagCodeParser>() {
                    @Override
                    public void onResult(TagCodeParser result) throws Exception {
                        if (result.isSuccess()) {
                            CommonUtils.markReported(context, report.getTargetInfo());
                            CommonUtils.showToast(context, R.string.kk_user_report_success);
                        }
                    }
                }, report));
    }

    /**
     * Two steps: an action sheet with a delete item, then an alert whose positive button runs
     * deleteComment. The sheet is closed once the alert is shown.
     */
    private void confirmDeleteComment(final NewsComment comment, final int position) {
        final ActionSheet actionSheet = new ActionSheet(context);
        actionSheet.setMode(1);
        actionSheet.addItem(R.string.kk_delete, R.color.kk_standard_pink, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                builder.setMessage(R.string.kk_dynamic_video_dialog_delete_comment);
                builder.setButtonColor(R.color.kk_custom_dialog_btn_stake_color);
                builder.setPositiveButton(R.string.kk_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(comment, position);
                    }
                });
                builder.setNegativeButton(R.string.kk_cancel, null);
                builder.create().show();
                actionSheet.dismiss();
            }
        },R.id.dynamic_list_item);
        actionSheet.show();
    }

    /**
     * The parser carries the comment and position as extras, so the onResult branch that reads
     * 'NewsComment' knows which row to remove.
     */
    public void deleteComment(final NewsComment comment, final int position) {
        DeleteCommentTask deleteComment = new DeleteCommentTask(context,
                comment.commentId) {
            @Override
            public BaseParser createParser() {
                BaseParser result = new TagCodeParser();
                result.putExtra("NewsComment", comment);
                result.putExtra("position", position);
                return result;
            }
        };

        TaskManager.getInstance().addTask(deleteComment);
    }

    /**
     * The message depends on whether newsType is 3. The task is built when the user confirms, so
     * it uses whichever item is current at that moment, and its parser carries 'newsId' for the
     * onResult branch that removes the item.
     */
    private void confirmDeleteNews() {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setMessageText(currentNews.newsType == 3 ? context.getString(R.string.kk_dynamic_video_dialog_delete) : context.getString(R.string.kk_dynamic_news_dialog_delete));
        builder.setButtonColor(R.color.kk_custom_dialog_btn_stake_color);
        builder.setPositiveButton(R.string.kk_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TaskManager.getInstance().addTask(new DeleteNewsTask(context, currentNews.newsId) {
                    @Override
                    public BaseParser createParser() {
                        BaseParser baseResult = new TagCodeParser();
                        baseResult.putExtra("newsId", currentNews.newsId);
                        return baseResult;
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.kk_cancel, null);
        builder.create().show();
    }

    /**
     * Null after the dialog has been dismissed, because release clears it.
     */
    public ServerConfig getCurrentNews() {
        return currentNews;
    }

    /**
     * Clears the pause flag and resumes the adapter; video play resumes here, but audio news is
     * left to the adapter.
     */
    public void onResume() {
        paused = false;
        if (adapter != null) {
            adapter.onResume();
            if (!CommonUtils.isAudioNews(currentNews)) {
                adapter.resumePlay();
            }
        }
    }

    /**
     * Sets the pause flag so keyboard events are ignored, and pauses the adapter and, except for
     * audio news, its playback.
     */
    public void onPause() {
        paused = true;
        if (adapter != null) {
            adapter.onPause();
            if (!CommonUtils.isAudioNews(currentNews)) {
                adapter.pausePlay();
            }
        }
    }

    /**
     * Like state 1 sends an unlike, anything else sends a like. Both tasks accept code 6190002 as
     * well as 0, and both wrap the original comment in a ZanCommentParser so onResult can clone
     * it.
     */
    public void toggleCommentZan(final NewsComment comment) {
        if (!redirectIfNotLoggedIn()) {
            if (comment.zanState == 1) {
                CancelZanCommentTask unZanCMD = new CancelZanCommentTask(context,
                        comment.commentId) {

                    @Override
                    public BaseParser createParser() {
                        return new ZanCommentParser(comment);
                    }

                    @Override
                    public long[] getAcceptedCodes() {
                        return new long[]{0, 6190002};
                    }
                };
                TaskManager.getInstance().addTask(unZanCMD);
                Analytics.onEvent("197", "19707");
            } else {
                ZanCommentTask zanCMD = new ZanCommentTask(context, comment.commentId) {
                    @Override
                    public BaseParser createParser() {
                        return new ZanCommentParser(comment);
                    }

                    @Override
                    public long[] getAcceptedCodes() {
                        return new long[]{0, 6190002};
                    }
                };
                TaskManager.getInstance().addTask(zanCMD);
                Analytics.onEvent("197", "19710");
            }
        }
    }

    /**
     * The first button likes the existing comment unless it is already liked, updating the
     * adapter's own copy found by findComment and closing the input. The second button clears the
     * input and reopens the keyboard so the user can type again.
     */
    public void showCommentExistDialog(final NewsComment comment) {
        CommonUtils.showTwoButtonDialog(context, null, context.getResources().getString(R.string.kk_dynamic_comment_exist),
                context.getResources().getString(R.string.kk_dynamic_comment_up_ta),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface mDialog, int which) {
                        if (adapter != null && comment.zanState == 1) {
                            CommonUtils.showToast(context, R.string.kk_has_agreed);
                        } else {
                            ZanCommentTask zanCMD = new ZanCommentTask(context, comment.commentId,
                                    new Callback2<ZanCommentParser>() {
                                        @Override
                                        public void onResult(ZanCommentParser zanCommentResult) {
                                            final long actionFlag = zanCommentResult.getCode();
                                            if (actionFlag == 0 || actionFlag == 6190002) {
                                                if (comment != null) {
                                                    if (adapter != null) {
                                                        NewsComment found = adapter.findComment(comment);
                                                        if (found != null) {
                                                            found.zanState = 1;
                                                            found.zanCount++;
                                                            adapter.updateComment(found);
                                                            Analytics.onEvent("197", "19710");
                                                        }
                                                    }
                                                    if (commentView != null) {
                                                        CommonUtils.hideSoftInput(context, commentView.inputView);
                                                        commentView.resetInput();
                                                    }
                                                }
                                            }
                                        }
                                    }) {
                                @Override
                                public long[] getAcceptedCodes() {
                                    return new long[]{0, 6190002};
                                }
                            };
                            TaskManager.getInstance().addTask(zanCMD);
                        }
                    }
                },
                context.getResources().getString(R.string.kk_dynamic_comment_re_enter), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface mDialog, int which) {
                        commentView.clearInput();
                        CommonUtils.showSoftInput(context);
                        commentView.showInput();
                    }

                }, false);
    }

    /**
     * Sets AppPaths.stubFlag before opening the topic page built from the config URL for the
     * current item's topic.
     */
    private void openNewsWeb() {
        AppPaths.stubFlag = 9;
        CommonUtils.openWebPage(context, currentNews.userId, currentNews.userId,
                currentNews.topicId, currentNews.topicName,
                CommonUtils.getConfigUrl(null, "DongTai.Spec"));
    }

    /**
     * Opens login when login is needed or there is no token. Otherwise it sends the follow task,
     * whose result the follow branch of onResult applies.
     */
    private void followUser(Long uId) {
        if (AppSettings.getInstance().needLogin() || AppSettings.getInstance().getToken() == null) {
            Intent loginIntent = new Intent(context, UserLogin.class);
            context.startActivity(loginIntent);
        } else {
            TaskManager.getInstance().addTask(new FollowTask(context, uId, uId));
        }
    }

    /**
     * On code 0 the server item replaces currentNews through switchNews, which rebinds the header
     * and adapter and restarts comment paging.
     */
    private void loadNewsDetail() {
        TaskManager.getInstance()
                .addTask(new GetNewsDetailTask(context, currentNews.newsId, new Callback2<NewsDetailParser>() {
                    @Override
                    public void onResult(NewsDetailParser result) {
                        if (result.getCode() == 0) {
                            ServerConfig news = result.news;
                            switchNews(news);
                        }
                    }
                }));
    }

    /**
     * Appends only the latest list to newsList, while newsOffset counts both lists. For example,
     * offset 20 with 15 latest and 5 hot gives 40, and the list grows by 15.
     */
    public void loadMoreNews(int offset, int count) {
        TaskManager.getInstance().addTask(NewsListTask.create(offset, count, new Callback2<NewsListParser>() {
            @Override
            public void onResult(NewsListParser newsListParser) {
                if (newsListParser.getCode() == 0) {
                    List<ServerConfig> lastest = newsListParser.getLatestNews();
                    List<ServerConfig> hots = newsListParser.getHotNews();
                    if (lastest != null && newsList != null) {
                        newsList.addAll(lastest);
                        newsOffset += lastest.size();
                        // A list that started empty becomes swipeable once a page arrives.
                        if (newsList.size() > 0 && swipeLayout != null)
                            swipeLayout.setEnablePullToBack(true);
                    }
                    if (hots != null) {
                        newsOffset += hots.size();
                    }
                }
            }
        }));
    }
    /**
     * Drops pending handler work and nulls every view, the adapter and the list. Until setup runs
     * again, show3 does nothing, and calls that reach views or the handler are not expected.
     */
    private void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        if (newsList != null) {
            newsList.clear();
            newsList = null;
        }
         currentIndex = 0;
         currentNews = null;
         dialog = null;
         swipeLayout = null;
         sourceId = 0;
         zanAnimView = null;
         keyboardView = null;
         commentView = null;
         recyclerView = null;
         topLayout = null;
         userInfoLayout = null;
         nameView = null;
         locationView = null;
         avatarView = null;
         followView = null;
         closeButton = null;
         popupMenu = null;
         layoutManager = null;
         adapter = null;
        minimized = false;
    }
}
