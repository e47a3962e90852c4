/*
 * Backs a detail list for one item (the ServerConfig held in dynamic). Position 0 is a header with
 * the item and its like, comment, share and more buttons. Each comment follows as a row, and a
 * load-more row ends the list while hasMore is set and comments exist. Comment changes go through
 * upsertComment, and setDynamic and likeComment also broadcast a CommentReply through
 * CallbackManager. dataStale tells the next header bind to call refreshDynamic before bindDynamic.
 * The second half maps a detail dialog's calls onto the same state and controls the header's
 * video, which it finds by looking into the bound header row.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.struct.CommentReply;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.command.Command;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.dynamic.DynamicDetailDialog2;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.room.sns.request.NewsCommentRequest;
import com.galmeto.meshow.widget.DynamicContentView;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DynamicDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;

    /**
     * Row i + 1 shows comments.get(i), because position 0 is always the header.
     */
    protected List<NewsComment> comments = new ArrayList<>();
    protected ServerConfig dynamic;

    protected RecyclerView recyclerView;

    /**
     * While true and comments exist, getItemCount adds one trailing load-more row.
     */
    protected boolean hasMore = true;
    /**
     * Comment ids whose heart should pulse. bindVideoItem removes an id as soon as it plays the
     * pulse, so each like animates once.
     */
    protected ArrayList<Long> pendingLikeIds = new ArrayList<>();

    private DynamicVideoPlayerListener videoListener;
    /**
     * Created on the first video click and set back to null when dismissed. While it shows,
     * isPlayAllowed returns false.
     */
    private DynamicDetailDialog2 videoPopup;
    /**
     * When true, the next header bind calls refreshDynamic before bindDynamic and then clears the
     * flag. Later binds only call bindDynamic.
     */
    private boolean dataStale = false;

    protected CommentLongClickListener commentLongClickListener;
    protected DynamicActionListener actionListener;

    public interface DynamicActionListener {
        void onFollowClick();

        void onZanClick(NewsComment newsComment, int position);

        void onCommentClick();

        void onShareClick();

        void onMoreClick();
    }

    public interface CommentLongClickListener {
        void onCommentLongClick(NewsComment newsComment, int position);
    }

    public void addPendingLike(long newsId) {
        pendingLikeIds.add(newsId);
    }

    /**
     * The parser built for the request carries the row position and the comment as extras named
     * "position" and "NewsComment".
     */
    public void sendComment(final NewsComment comment, final int position) {
        TaskManager.getInstance().submit(new NewsCommentRequest(context, comment.id) {
            @Override
            public BaseParser buildParams() {
                BaseParser createParser = new TagCodeParser();
                createParser.putExtra("position", position);
                createParser.putExtra("NewsComment", comment);
                return createParser;
            }
        });
    }

    /**
     * Rebinds every row, then dispatches a command whose parser and result are the same
     * ResultHolder holding a CommentReply. The reply has the item's id and liked flag, or its
     * defaults when dynamic is null.
     */
    public void setDynamic(final ServerConfig dynamic) {
        this.dynamic = dynamic;
        dataStale = false;
        notifyDataSetChanged();

        final CommentReply reply = new CommentReply();
        if (this.dynamic != null) {
            reply.dynamicId = this.dynamic.dynamicId;
            reply.liked = this.dynamic.liked;
        }
        Command setDynamic = new Command() {
            @Override
            public BaseParser createParser() {
                return buildResult();
            }

            @Override
            public int getCommandId() {
                return -65481;
            }

            @Override
            public ResultHolder buildResult() {
                ResultHolder rs = new ResultHolder();
                rs.setData(reply);
                return rs;
            }
        };
        CallbackManager.getInstance().dispatch(setDynamic);
    }

    /**
     * Matches by id and returns the listed instance, which may be a different object from the
     * argument. Returns null when no comment has that id.
     */
    public NewsComment findComment(NewsComment newsComment) {
        NewsComment target;
        for (int i = 0; i < comments.size(); i++) {
            target = comments.get(i);
            if (target.id == newsComment.id) {
                return target;
            }
        }
        return null;
    }

    /**
     * Does nothing unless the shown item's userId equals the argument. markUnliked below follows
     * the same rule with state 0.
     */
    public void markLiked(long userId) {
        if (dynamic != null && dynamic.userId == userId) {
            dynamic.zanState = 1;
            dataStale = false;
            notifyDataSetChanged();
        }
    }

    public void markUnliked(long userId) {
        if (dynamic != null && dynamic.userId == userId) {
            dynamic.zanState = 0;
            dataStale = false;
            notifyDataSetChanged();
        }
    }

    public void setCommentLongClickListener(CommentLongClickListener commentLongClickListener) {
        this.commentLongClickListener = commentLongClickListener;
    }

    public void setActionListener(DynamicActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Clears the comments and sets dataStale, so the header is refreshed rather than just rebound.
     * hasMore keeps its value.
     */
    public void resetDynamic(ServerConfig serverConfig) {
        this.dynamic = serverConfig;
        comments.clear();
        dataStale = true;
        notifyDataSetChanged();
    }

    public List<NewsComment> getComments() {
        return comments;
    }

    /**
     * Appends without checking for ids already listed, and rebinds everything.
     */
    public void appendComments(List<NewsComment> newsComments, boolean hasMore) {
        comments.addAll(newsComments);
        this.hasMore = hasMore;
        dataStale = false;
        notifyDataSetChanged();
    }

    /**
     * Returns true only when a listed comment with the same id has liked == 1. Null input returns
     * false.
     */
    public boolean isLiked(NewsComment newsComment) {
        boolean needRefresh = false;
        if (newsComment != null) {
            for (int i = 0; i < comments.size(); i++) {
                NewsComment target = comments.get(i);
                if (newsComment.id == target.id) {
                    if (target.liked == 1) {
                        needRefresh = true;
                        break;
                    }
                }
            }
        }
        return needRefresh;
    }

    /**
     * Wraps the caller's listener so that a null listener is tolerated. Play is allowed only while
     * no video popup is showing, and the list never reports full screen.
     */
    public DynamicDetailAdapter(Context context, RecyclerView recyclerView, final DynamicVideoPlayerListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        videoListener = new DynamicVideoPlayerListener() {
            @Override
            public void setCurrentPlayer(TextureVideoPlayer player, long position) {
                if (listener != null)
                    listener.setCurrentPlayer(player, position);
            }

            @Override
            public TextureVideoPlayer getCurrentPlayer() {
                return listener != null ? listener.getCurrentPlayer() : null;
            }

            @Override
            public long getCurrentPosition() {
                return listener != null ? listener.getCurrentPosition() : 0;
            }

            @Override
            public void pauseCurrentPlayer() {
                if (listener != null)
                    listener.pauseCurrentPlayer();
            }

            @Override
            public boolean isPlayAllowed() {
                return videoPopup == null || !videoPopup.isShowing();
            }

            @Override
            public boolean isFullScreen() {
                return false;
            }
        };
    }

    /**
     * The ordinals are the view types: 0 for the header, 1 for a comment and 2 for load-more.
     */
    public enum ItemType {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_ITEM,
        ITEM_TYPE_LOAD_MORE
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than header and load-more gets a comment row.
        if (viewType == ItemType.ITEM_TYPE_HEADER.ordinal()) {
            View root = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_detail_item_new, parent, false);
            holder = new DynamicHeaderViewHolder(root);
            return holder;
        } else if (viewType == ItemType.ITEM_TYPE_LOAD_MORE.ordinal()) {
            View root = LayoutInflater.from(context).inflate(R.layout.kk_room_mem_item_loadmore, parent, false);
            holder = new LoadMoreViewHolder(root);
            return holder;
        } else {
            View root = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_detail_item, parent, false);
            holder = new VideoViewHolder(root);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is left unbound while no item is set.
        if (holder instanceof DynamicHeaderViewHolder && dynamic != null) {
            if (dataStale) {
                ((DynamicHeaderViewHolder) holder).contentView.refreshDynamic(dynamic, 2);
                dataStale = false;
            }
            ((DynamicHeaderViewHolder) holder).contentView.bindDynamic(dynamic, 2);
            bindHeader((DynamicHeaderViewHolder) holder, position);
        }

        if (holder instanceof VideoViewHolder) {
            bindVideoItem((VideoViewHolder) holder, position);
        }

        if (holder instanceof LoadMoreViewHolder) {

        }
    }

    /**
     * A liked item shows the pressed heart and orange text. The title reads the comment string
     * plus "(3)" for three comments, or is empty at zero. The like label shows the count or, at
     * zero, the zan string. commentText is set only when the count is above zero.
     */
    public void bindHeader(DynamicHeaderViewHolder vh, int position) {
        Drawable follow = null;

        if (dynamic.liked) {
            follow = context.getResources().getDrawable(R.drawable.kk_white_share_heart_pressed);
        } else {
            follow = context.getResources().getDrawable(R.drawable.kk_white_share_heart_normal);
        }

        vh.followText.setTextColor(dynamic.liked ? context.getResources().getColor(R.color.kk_ff8400) : context.getResources().getColor(R.color.kk_999999));
        vh.followIcon.setImageDrawable(follow);

        String comments = context.getResources().getString(R.string.comment);

        if (dynamic.commentCount > 0) {
            comments += "(" + dynamic.commentCount + ")";
        } else {
            comments = "";
        }

        vh.titleText.setText(comments);

        //赞数
        if (dynamic.likeCount > 0) {
            vh.followText.setText(String.valueOf(dynamic.likeCount));
        } else {
            vh.followText.setText(context.getString(R.string.zan));
        }

        //评论数
        if (dynamic.commentCount > 0) {
            vh.commentText.setText(String.valueOf(dynamic.commentCount));
        }
    }

    public void bindVideoItem(VideoViewHolder vh, final int position) {
        // Subtracts one for the header: row 1 shows comments.get(0).
        final NewsComment comment = comments.get(position - 1);

        vh.nameText.setText(comment.userName);
        vh.contentText.setText(comment.content);

        Glide.with(context).load(comment.avatarUrl)
                .asBitmap()
                .placeholder(R.drawable.kk_head_avatar_nosex)
                .into(vh.avatar);
        //赞
        vh.zanText.setText(String.valueOf(comment.likeCount > 0 ? comment.likeCount : context.getString(R.string.zan)));

        if (comment.liked == 1) {
            vh.zanText.setTextColor(context.getResources().getColor(R.color.kk_ff8400));
            vh.zanIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.kk_dynamic_video_item_heart_pressed));

            // Only a liked row checks the pending ids. A match pulses the icon and is removed
            // through the iterator, which is needed to remove while looping.
            Iterator<Long> iterator = pendingLikeIds.iterator();
            while (iterator.hasNext()) {
                Long like = iterator.next();
                if (comment.id == like) {
                    pulseView(vh.zanIcon);
                    iterator.remove();
                }
            }
        } else {
            vh.zanText.setTextColor(context.getResources().getColor(R.color.kk_c5c5c5));
            vh.zanIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.kk_dynamic_video_item_heart_normal));
        }

        vh.timeText.setText(CommonUtils.formatTime(context, comment.timeStamp));

        // The position is captured at bind time and reported to onZanClick as the row position,
        // header included.
        vh.zanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onZanClick(comment, position);
                }
            }
        });

        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the item's owner or the comment's author gets the long-click callback. It
                // receives the comment with newsId set to the item's id, and its list index
                // (position - 1). In that case the event is not consumed (false); for anyone else
                // it is consumed (true).
                if (dynamic.userId == AppConfig.getInstance().getUserId() || comment.userId == AppConfig.getInstance().getUserId()) {
                    if (commentLongClickListener != null) {
                        NewsComment newsComment = comments.get(position - 1);
                        if (dynamic != null) {
                            newsComment.newsId = dynamic.dynamicId;
                        }

                        commentLongClickListener.onCommentLongClick(newsComment, position - 1);
                    }
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Scales both axes through 1, 1.7, 1, 1.3, 1 over 800 ms, ending at normal size.
     */
    public void pulseView(final View view) {
        ValueAnimator anim = ValueAnimator.ofFloat(1f, 1.7f, 1f, 1.3f, 1f);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        anim.setDuration(800);
        anim.start();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 comments and hasMore the count is 5: position 0 is the header, 1 to 3 are
        // comments and 4 is load-more. Without hasMore the count is 4 and position 3 stays a
        // comment.
        int viewType = ItemType.ITEM_TYPE_ITEM.ordinal();
        if (position == 0) {
            viewType = ItemType.ITEM_TYPE_HEADER.ordinal();
        } else if (position == getItemCount() - 1) {
            if (hasMore) {
                viewType = ItemType.ITEM_TYPE_LOAD_MORE.ordinal();
            }
        } else {
            viewType = ItemType.ITEM_TYPE_ITEM.ordinal();
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so an empty list still has one row. The load-more row
        // needs both hasMore and at least one comment.
        return hasMore && comments.size() > 0 ? comments.size() + 2 : comments.size() + 1;
    }

    public int getDataCount() {
        return comments.size();
    }

    /**
     * Updates the row first, then dispatches a command whose CommentReply holds the item's id, if
     * any, and the comment.
     */
    public void likeComment(NewsComment newsComment) {
        upsertComment(newsComment);

        final CommentReply reply = new CommentReply();
        if (dynamic != null) {
            reply.dynamicId = dynamic.dynamicId;
        }
        reply.comment = newsComment;

        Command likeCommand = new Command() {
            @Override
            public BaseParser createParser() {
                return buildResult();
            }

            @Override
            public int getCommandId() {
                return -65518;
            }

            @Override
            public ResultHolder buildResult() {
                ResultHolder rs = new ResultHolder();
                rs.setData(reply);
                return rs;
            }
        };
        CallbackManager.getInstance().dispatch(likeCommand);
    }

    public void refreshComment(NewsComment comment) {
        upsertComment(comment);
    }

    /**
     * A known id replaces the listed comment at the same index and rebinds only its row; index 2
     * rebinds row 3. A new id is inserted at index 0 and raises the item's comment count.
     * Everything is then rebound and the list scrolls to row 1, the first comment.
     */
    public void upsertComment(NewsComment newsComment) {
        boolean appendToTop = true;
        int itemChange = 0;
        for (int i = 0; i < comments.size(); i++) {
            NewsComment target = comments.get(i);
            if (target.id == newsComment.id) {
                appendToTop = false;
                comments.remove(target);
                comments.add(i, newsComment);
                itemChange = i + 1;
                break;
            }
        }

        if (appendToTop) {
            comments.add(0, newsComment);
            if (dynamic != null) {
                dynamic.commentCount++;
            }
        }

        dataStale = false;
        if (itemChange > 0) {
            notifyItemChanged(itemChange);
        } else {
            notifyDataSetChanged();
        }

        if (appendToTop) {
            recyclerView.smoothScrollToPosition(1);
        }
    }

    /**
     * Removes by equals, then lowers the item's comment count and rebinds everything.
     */
    public void removeComment(NewsComment newsComment) {
        if (comments != null) {
            comments.remove(newsComment);
            if (dynamic != null)
                dynamic.commentCount--;
            dataStale = false;
            notifyDataSetChanged();
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        LoadMoreViewHolder(View view) {
            super(view);
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar, zanIcon;
        TextView contentText, nameText, zanText, timeText;

        VideoViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            zanIcon = view.findViewById(R.id.zan_img);
            contentText = view.findViewById(R.id.textView);
            nameText = view.findViewById(R.id.user_name);
            zanText = view.findViewById(R.id.zan_tv);
            timeText = view.findViewById(R.id.comment_time);
        }
    }

    public class DynamicHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        DynamicContentView contentView;
        TextView followText, commentText, shareText, moreText, titleText;
        LinearLayout followLayout, commentLayout, shareActionLayout, moreLayout, shareContainer;
        ImageView followIcon, moreIcon;

        /**
         * The header's content view shares videoListener, so its player reports to the adapter's
         * host and is held back while the popup shows.
         */
        DynamicHeaderViewHolder(View view) {
            super(view);

            contentView = view.findViewById(R.id.dynamic_content_view);
            contentView.setDynamicVideoPlayerListener(videoListener);
            contentView.setOnDynamicClickListener(new DynamicContentView.OnDynamicClickListener() {
                @Override
                public void onDynamicUpdated(ServerConfig updated) {
                }

                @Override
                public void onFollowClick() {
                    if (actionListener != null) {
                        actionListener.onFollowClick();
                    }
                }

                @Override
                public void onVideoClick(long curPosition, int state, TextureVideoPlayer player) {
                    // The popup is built once and reused until dismissed. On dismiss it marks the
                    // header stale and rebinds row 0, so the header is refreshed after the popup.
                    if (videoPopup == null) {
                        videoPopup = new DynamicDetailDialog2(context, videoListener);
                        videoPopup.setDismissListener(new DynamicDetailDialog2.DismissListener() {
                            @Override
                            public void onDismissed() {
                                dataStale = true;
                                notifyItemChanged(0);
                                videoPopup = null;
                            }
                        });
                    }
                    videoPopup.setup(null, dynamic, curPosition).show3();
                }

                @Override
                public void onPlayerClick(TextureVideoPlayer player) {
                }
            });

            shareContainer = view.findViewById(R.id.share_white_layout);
            followLayout = view.findViewById(R.id.white_share_follow_ly);
            commentLayout = view.findViewById(R.id.white_share_comment_ly);
            shareActionLayout = view.findViewById(R.id.white_share_share_ly);
            moreLayout = view.findViewById(R.id.white_share_more_ly);

            followLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            shareActionLayout.setOnClickListener(this);
            moreLayout.setOnClickListener(this);

            followIcon = view.findViewById(R.id.white_share_follow_img);
            followText = view.findViewById(R.id.white_share_follow_tv);
            commentText = view.findViewById(R.id.white_share_comment_tv);
            shareText = view.findViewById(R.id.white_share_share_tv);
            moreText = view.findViewById(R.id.white_share_more_tv);
            titleText = view.findViewById(R.id.content_title_tv);
            moreIcon = view.findViewById(R.id.white_share_more_img);

            // The more button's state is decided when the holder is created, from the item shown
            // at that moment. It is not re-evaluated on later binds.
            if (dynamic != null && dynamic.userId == AppConfig.getInstance().getUserId()
                && dynamic.type == ServerConfig.TYPE_SELF) {
                moreLayout.setClickable(false);
                moreIcon.setImageResource(R.drawable.kk_white_share_more_disable);
                moreText.setTextColor(ContextCompat.getColor(context, R.color.kk_d7dbe5));
            } else {
                moreLayout.setClickable(true);
                moreIcon.setImageResource(R.drawable.kk_white_share_more_normal);
                moreText.setTextColor(ContextCompat.getColor(context, R.color.kk_999999));
            }
        }

        /**
         * Routes each button to its listener method, and does nothing while no listener is set.
         */
        @Override
        public void onClick(View v) {
            if (v == followLayout) {
                if (actionListener != null) {
                    actionListener.onFollowClick();
                }
            } else if (v == commentLayout) {
                if (actionListener != null) {
                    actionListener.onCommentClick();
                }
            } else if (v == shareActionLayout) {
                if (actionListener != null) {
                    actionListener.onShareClick();
                }
            } else if (v == moreLayout) {
                if (actionListener != null) {
                    actionListener.onMoreClick();
                }
            }
        }
    }

    // ---- as the detail dialog (DynamicDetailDialog2) drives it ----

    /** The detail dialog's actions, told from the header and the comment rows. */
    public interface OnActionListener {
        void onCommentZan(NewsComment comment, int position);

        void onNewsZan();

        void onCommentClick();

        /** The share button: the dialog opens its share (more) popup. */
        void onMoreClick();

        /** The more button: the dialog opens its item menu (delete, report, minimize). */
        void onMenuClick();

        void onDeleteClick();

        void onNextClick();

        void onTopicClick();

        /** Whether the dialog may be swiped sideways now. */
        void onDraggableChanged(boolean draggable);
    }

    /** Set before setNews: the header re-reads the item (its video starts over) on its next bind. */
    public boolean needRefresh;
    /** Where (ms) the header's video starts; setNews sets it, the first start uses it up. */
    private long startPosition;
    /**
     * Set by minimize so that release leaves the media playing; release clears it again.
     */
    private boolean minimized;
    /**
     * Set only if the video was playing or buffering when the host paused. onResume therefore
     * restarts only what onPause stopped.
     */
    private boolean pausedByHost;

    /** Hands the header's and the rows' clicks on to the listener (through setActionListener). */
    public void setOnActionListener(final OnActionListener l) {
        setActionListener(l == null ? null : new DynamicActionListener() {
            @Override
            public void onFollowClick() {
                l.onNewsZan();
            }

            @Override
            public void onZanClick(NewsComment newsComment, int position) {
                l.onCommentZan(newsComment, position);
            }

            @Override
            public void onCommentClick() {
                l.onCommentClick();
            }

            @Override
            public void onShareClick() {
                l.onMoreClick();
            }

            @Override
            public void onMoreClick() {
                l.onMenuClick();
            }
        });
    }

    /**
     * Shows news with no comments yet (they follow by addComments); its video starts at
     * startPosition ms. darkHeader is the dialog's top bar style; the rows look the same either way.
     */
    public void setNews(ServerConfig news, long startPosition, boolean darkHeader) {
        // Consumes needRefresh: its value decides whether the header is refreshed on the next
        // bind, and it is then reset. hasMore starts true, but with no comments the list holds
        // only the header.
        this.startPosition = startPosition;
        dynamic = news;
        comments.clear();
        hasMore = true;
        dataStale = needRefresh;
        needRefresh = false;
        notifyDataSetChanged();
    }

    /** The item's detail (or the item again): the header is bound anew. */
    public void updateNewsDetail(ServerConfig news) {
        dynamic = news;
        // Copies the zan fields into liked and likeCount, which bindHeader reads. dataStale is
        // left unchanged here.
        news.liked = news.zanned;
        news.likeCount = news.zanCount;
        notifyItemChanged(0);
    }

    /** The item's zan state changed (zanned, zanCount): the header shows it without a refresh. */
    public void updateNews(ServerConfig news) {
        // Clearing dataStale first keeps a refresh queued by resetDynamic or a popup dismiss from
        // firing on this rebind.
        dataStale = false;
        updateNewsDetail(news);
    }

    /** Same as updateNewsDetail(news). */
    public void bindHeader(ServerConfig news) {
        updateNewsDetail(news);
    }

    /** A comment just written: it goes on top. */
    public void addComment(NewsComment comment) {
        upsertComment(comment);
    }

    /** One more page of comments; an empty page means there are no more. */
    public void addComments(List<NewsComment> page) {
        // A page of 10 keeps the load-more row, and an empty page removes it.
        appendComments(page, !page.isEmpty());
    }

    /** A listed comment's zan state changed (zanState, zanCount); one not listed is left out. */
    public void updateComment(NewsComment comment) {
        if (findComment(comment) != null) {
            // The zan fields are copied onto the passed object, which then replaces the listed one
            // by id and rebinds only its row.
            comment.liked = comment.zanState;
            comment.likeCount = comment.zanCount;
            upsertComment(comment);
        }
    }

    /** The comment was zanned: its heart pulses once on its next bind. */
    public void onCommentZanned(long commentId) {
        addPendingLike(commentId);
    }

    /** The state of the header's video (TextureVideoPlayer's: 4 paused, 7 completed), 0 with none. */
    public int getPlayState() {
        TextureVideoPlayer player = headerPlayer();
        return player == null ? 0 : player.getCurrentState();
    }

    public void pausePlay() {
        TextureVideoPlayer player = headerPlayer();
        if (player != null) {
            player.pause();
        }
    }

    /** A paused video plays on; one not started yet starts, while play is allowed. */
    public void resumePlay() {
        TextureVideoPlayer player = headerPlayer();
        // Does nothing while the popup shows. A paused or buffering-paused video resumes. An idle
        // one with a URL starts at startPosition, which is then zeroed so later starts begin at 0.
        if (player == null || !videoListener.isPlayAllowed()) {
            return;
        }
        if (player.isPaused() || player.isBufferingPaused()) {
            player.resume();
        } else if (player.isIdle() && player.getUrl() != null) {
            player.startFromPosition(startPosition);
            startPosition = 0;
        }
    }

    /** The host went away (or a call rings): a playing video pauses until onResume. */
    public void onPause() {
        TextureVideoPlayer player = headerPlayer();
        // Recorded before pausing, because pausePlay changes the player's state.
        pausedByHost = player != null && (player.isPlaying() || player.isBuffering());
        pausePlay();
    }

    public void onResume() {
        if (pausedByHost) {
            pausedByHost = false;
            resumePlay();
        }
    }

    /** Ends the header video's playback. */
    public void stopPlay() {
        TextureVideoPlayer player = headerPlayer();
        // Only a player that is not idle is released.
        if (player != null && !player.isIdle()) {
            player.release();
        }
    }

    /** Same as stopPlay(). */
    public void stop() {
        stopPlay();
    }

    /** The dialog is minimized: the playing media is handed to PlayerCache and keeps on after release(). */
    public void minimize() {
        TextureVideoPlayer player = headerPlayer();
        if (player != null) {
            player.saveAndRelease();
        }
        minimized = true;
    }

    /** The dialog closed: playback ends (unless minimized) and the listeners are let go. */
    public void release() {
        // After minimize the player has already been handed off, so stopping is skipped. The
        // listeners are cleared either way, so later clicks reach nothing.
        if (!minimized) {
            stopPlay();
        }
        minimized = false;
        pausedByHost = false;
        actionListener = null;
        commentLongClickListener = null;
    }

    /** userId was followed: the shown item, if it is theirs, is marked followed. */
    public void updateFollowState(long userId) {
        // Only the shown item's owner is matched. Row 0 is rebound so the header shows the new
        // state.
        if (dynamic != null && dynamic.userId == userId) {
            dynamic.followState = 1;
            notifyItemChanged(0);
        }
    }

    /** The video player of the header row, if it is bound and shows a video. */
    private TextureVideoPlayer headerPlayer() {
        // Returns null when the header row is not currently bound in the RecyclerView. Only the
        // content view's direct children are searched, and the first TextureVideoPlayer among them
        // is returned.
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(0);
        if (holder instanceof DynamicHeaderViewHolder) {
            DynamicContentView view = ((DynamicHeaderViewHolder) holder).contentView;
            for (int i = 0; i < view.getChildCount(); i++) {
                if (view.getChildAt(i) instanceof TextureVideoPlayer) {
                    return (TextureVideoPlayer) view.getChildAt(i);
                }
            }
        }
        return null;
    }
}
