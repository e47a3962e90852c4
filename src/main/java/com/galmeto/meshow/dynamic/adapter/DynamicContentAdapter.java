/*
 * Drives a feed list whose rows each hold a ServerConfig post, plus one trailing footer row, and
 * keeps inline video playback in step with a full-screen dialog and a floating dialog. The adapter
 * tracks a single current player and the id of the post it plays. Row views and both dialogs read
 * and change that state through playerCallback. Tapping a video opens the full-screen dialog and
 * tapping comments opens the floating one; when either is dismissed and the other is not showing,
 * resumePlayingInView rebinds the playing post's visible row or releases the player. Like, follow,
 * remove and comment updates change posts in place and refresh the list only when something
 * changed.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.CommentUpdate;
import com.galmeto.kkcommon.struct.DynamicComment;
import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.DynamicDetailDialog2;
import com.galmeto.meshow.dynamic.DynamicItem;
import com.galmeto.meshow.dynamic.DynamicPlayerManager;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.widget.DynamicContentCommentMoreView;
import com.galmeto.meshow.widget.DynamicContentCommentView;
import com.galmeto.meshow.widget.DynamicContentView;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on BaseLoadMoreAdapter, using its items, itemCount, hasMore and baseContext fields and
 * its getView and getItemViewType. A null view or a type of -1 from the base means this class must
 * handle the row itself.
 */
public class DynamicContentAdapter extends BaseLoadMoreAdapter<DynamicItem> {
    /**
     * Decides whether a post row's top_margin view is visible. Row 0 ignores it when
     * hideFirstTopMargin is true.
     */
    private boolean showTopMargin = true;
    private boolean hideFirstTopMargin;
    public DynamicContentCommentView.OnCommentClickListener addCommentListener;
    public DynamicContentCommentMoreView.OnMoreClickListener shareDynamicListener;
    private Context context;
    /**
     * The one inline player the list treats as current. It is replaced on each video or comment
     * tap and released by releasePlayer or releaseAllPlayers.
     */
    private TextureVideoPlayer currentPlayer;
    /**
     * dynamicId of the post currently playing; 0 means none. resumePlayingInView compares visible
     * posts against it.
     */
    private long playingId;
    /**
     * Non-null only between creation and the dismiss listener, except the picture dialog, which
     * clears it only if it is still the stored dialog.
     */
    private DynamicDetailDialog2 fullScreenPlayer;
    private DynamicDetailDialog floatPlayer;
    private ListView listView;
    /**
     * Shared by every post row and by both video dialogs, so a player set in any of them becomes
     * the adapter's currentPlayer.
     */
    private DynamicVideoPlayerListener playerCallback = new DynamicVideoPlayerListener() {
        @Override
        public void setPlayer(TextureVideoPlayer player, long playingId) {
            DynamicContentAdapter.this.currentPlayer = player;
            DynamicContentAdapter.this.playingId = playingId;
        }

        @Override
        public TextureVideoPlayer getPlayer() {
            return currentPlayer;
        }

        @Override
        public long getPlayingId() {
            return playingId;
        }

        @Override
        public void releasePlayer() {
            // playingId is reset even when no player exists, so a stale id cannot make
            // resumePlayingInView rebind a row.
            if (currentPlayer != null) {
                currentPlayer.release();
                currentPlayer = null;
            }
            playingId = 0;
        }

        @Override
        public boolean canPlayInList() {
            // Inline play is blocked while either dialog is showing. Example: fullScreenPlayer
            // showing and floatPlayer null gives false.
            return !(fullScreenPlayer != null && fullScreenPlayer.isShowing()) && !(floatPlayer != null && floatPlayer.isShowing());
        }

        @Override
        public boolean isDetailPlayer() {
            return false;
        }

    };
    /**
     * Handed to the picture dialog so that dialog can neither read nor replace the list's player;
     * canPlayInList is always false.
     */
    private DynamicVideoPlayerListener emptyPlayerCallback = new DynamicVideoPlayerListener() {
        @Override
        public void setPlayer(TextureVideoPlayer player, long playingId) {

        }

        @Override
        public TextureVideoPlayer getPlayer() {
            return null;
        }

        @Override
        public long getPlayingId() {
            return 0;
        }

        @Override
        public void releasePlayer() {

        }

        @Override
        public boolean canPlayInList() {
            return false;
        }

        @Override
        public boolean isDetailPlayer() {
            return false;
        }

    };
    /**
     * Marks every post by userId whose followState is 0 as 1, so all rows of that user update
     * together. The list refreshes only if at least one row changed.
     */
    private DynamicContentView.OnAttentionListener frameCallback = new DynamicContentView.OnAttentionListener() {
        @Override
        public void onAttention(long userId) {
            boolean change = false;
            for (DynamicItem item : items) {
                if (item.data != null && item.data instanceof ServerConfig) {
                    ServerConfig dynamic = (ServerConfig) item.data;
                    if (dynamic.userId == userId && dynamic.followState == 0) {
                        dynamic.followState = 1;
                        change = true;
                    }
                }
            }

            if (change) {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * The list view is kept so the dialog dismiss listeners can call resumePlayingInView later.
     */
    public DynamicContentAdapter(Context context, ListView listView) {
        super(context);
        this.context = context;
        this.listView = listView;
    }

    public void setTopMarginVisible(boolean visible) {
        this.showTopMargin = visible;
    }

    /**
     * Only dismisses the dialog; the field is cleared by the dismiss listener attached when the
     * dialog was created.
     */
    public void stopFullScreenPlayer() {
        if (fullScreenPlayer != null) {
            fullScreenPlayer.dismiss();
        }
    }

    public DynamicVideoPlayerListener getPlayerCallback() {
        return playerCallback;
    }

    public void setAddCommentListener(DynamicContentCommentView.OnCommentClickListener addCommentListener) {
        this.addCommentListener = addCommentListener;
    }

    public void setShareDynamicListener(DynamicContentCommentMoreView.OnMoreClickListener shareDynamicListener) {
        this.shareDynamicListener = shareDynamicListener;
    }

    /**
     * Rebinds the visible row of the post with playingId by calling getView with that row's
     * existing child, so the row can take back the player. If that post is not on screen or has no
     * child view, the player is released. The data comes from the list's own adapter, or from the
     * adapter wrapped inside a HeaderViewListAdapter.
     */
    public void resumePlayingInView(ListView listView) {
        if (listView == null) {
            return;
        }
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // ListView reports -1 for both positions when it has no rows laid out.
        if (first < 0 || last < 0) {
            return;
        }
        List<DynamicItem> dataList = null;
        if (listView.getAdapter() instanceof DynamicContentAdapter) {
            dataList = ((DynamicContentAdapter) listView.getAdapter()).getDataList();
        } else if (listView.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter() instanceof DynamicContentAdapter) {
            dataList = ((DynamicContentAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).getDataList();
        }
        if (dataList == null) {
            return;
        }
        boolean changePlayer = false;
        for (int i = first; i <= last; i++) {
            int index = i;
            // List positions count header rows and data indexes do not. Example: 2 headers,
            // first=1 and last=4 give i=1 → index -1 (skipped), then i=2 → index 0.
            if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                index = i - listView.getHeaderViewsCount();
                if (index < 0) {
                    continue;
                }
            }
            if (index >= 0 && index < dataList.size() && dataList.get(index).data instanceof ServerConfig) {
                ServerConfig p = (ServerConfig) dataList.get(index).data;
                if (p != null && p.dynamicId == playingId) {
                    // Child views are indexed from the first visible position, so i - first
                    // selects the on-screen view for position i.
                    if (i - first < listView.getChildCount()) {
                        View v = listView.getChildAt(i - first);
                        listView.getAdapter().getView(i, v, listView);
                        changePlayer = true;
                    }
                    // Stops at the first match even when no child exists; changePlayer then stays
                    // false and the player is released below.
                    break;
                }
            }
        }
        if (!changePlayer && playerCallback != null) {
            playerCallback.releasePlayer();
        }
    }

    /**
     * Relies on itemCount from the last getCount call. The last position becomes the footer type
     * only when hasMore is false; other data positions take the item's own viewType.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        if (viewType == -1) {
            if (!hasMore && position == itemCount - 1) {
                viewType = getLoadMoreViewType();
            } else if (position < items.size()) {
                viewType = items.get(position).viewType;
            }
        }
        return viewType;
    }

    /**
     * Type numbers used by this adapter: 0 post rows, 1 content, 2 footer; getViewTypeCount of 3
     * covers 0 to 2.
     */
    @Override
    public int getContentViewType() {
        return 1;
    }

    public int getLoadMoreViewType() {
        return 2;
    }

    @Override
    public int getEmptyViewType() {
        return 0;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Rows whose type is 0, the same value as getEmptyViewType, are inflated as post rows in
     * getView.
     */
    protected boolean isMoreViewType(int viewType) {
        return viewType == 0;
    }

    /**
     * Category -1 matches none of the auto-play cases in getView and is never 1, so in this class
     * no row auto-plays and video taps leave followState alone.
     */
    protected int getCurrentCategory() {
        return -1;
    }

    /**
     * Stores the count in itemCount for getItemViewType. Example: 5 posts give 6 rows, the sixth
     * being the footer; 0 posts give 0 rows and no footer.
     */
    @Override
    public int getCount() {
        itemCount = items.size();
        if (itemCount > 0) {
            itemCount++;    //最后一个item是＂正在载入...＂
        }
        return itemCount;
    }

    /**
     * Finds the first post with the reply's dynamicId, then the comment with the same commentId,
     * and copies its replies and replyCount. It stops at that first post even if the comment is
     * not there, and then does not refresh.
     */
    public void updateCommentReply(CommentUpdate reply) {
        if (reply == null || reply.comment == null) {
            return;
        }
        for (DynamicItem item : items) {
            if (item.data != null && item.data instanceof ServerConfig) {
                ServerConfig dynamic = (ServerConfig) item.data;
                if (dynamic.dynamicId == reply.dynamicId) {
                    for (DynamicComment comment : dynamic.comments) {
                        if (reply.comment.commentId == comment.commentId) {
                            comment.replies = reply.comment.replies;
                            comment.replyCount = reply.comment.replyCount;
                            notifyDataSetChanged();
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Puts the comment at the top of the matching post's comments. If a comment with the same id
     * is already stored, that stored object is removed and reinserted instead of the incoming one.
     * Only the first post with the id is changed.
     */
    public void insertCommentReply(CommentUpdate reply) {
        if (reply == null || reply.comment == null) {
            return;
        }
        for (DynamicItem item : items) {
            if (item.data != null && item.data instanceof ServerConfig) {
                ServerConfig dynamic = (ServerConfig) item.data;
                if (dynamic.dynamicId == reply.dynamicId) {
                    for (DynamicComment comment : dynamic.comments) {
                        if (reply.comment.commentId == comment.commentId) {
                            // Points reply.comment at the stored instance so the remove below
                            // finds it and the add puts the same object back at index 0.
                            reply.comment = comment;
                            dynamic.comments.remove(reply.comment);
                            // The loop breaks right after remove, so the for-each iterator is not
                            // advanced over the changed list.
                            break;
                        }
                    }
                    // This increment runs both for a new comment and for one moved from inside the
                    // list.
                    dynamic.commentCount++;
                    dynamic.comments.add(0, reply.comment);
                    notifyDataSetChanged();
                    // An analytics event is sent after each insert into a matching post.
                    Analytics.onEvent(baseContext, Analytics.getPageName("80"), "8009");
                    return;
                }
            }
        }
    }

    /**
     * Looks the post up by the comment's dynamicId and removes the first comment with the same
     * commentId, lowering commentCount by one. It returns right after remove, so iteration never
     * continues over the changed list.
     */
    public void removeCommentReply(DynamicComment comment) {
        if (comment == null) {
            return;
        }
        for (DynamicItem item : items) {
            if (item.data != null && item.data instanceof ServerConfig) {
                ServerConfig dynamic = (ServerConfig) item.data;
                if (dynamic.dynamicId == comment.dynamicId) {
                    for (DynamicComment temp : dynamic.comments) {
                        if (comment.commentId == temp.commentId) {
                            dynamic.comments.remove(temp);
                            dynamic.commentCount--;
                            notifyDataSetChanged();
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Runs the same follow update as frameCallback, marking every post by userId with followState
     * 0 as 1.
     */
    public void showFrameOfVideo(long userId) {
        if (frameCallback != null) {
            frameCallback.onAttention(userId);
        }
    }

    /**
     * The argument is compared against each post's userId. Every post of that user with
     * followState 1 is set back to 0, and the list refreshes if any changed.
     */
    public void unmarkDynamicHot(long dynamicId) {
        boolean change = false;
        for (DynamicItem item : items) {
            if (item.data != null && item.data instanceof ServerConfig) {
                ServerConfig dynamic = (ServerConfig) item.data;
                if (dynamic.userId == dynamicId && dynamic.followState == 1) {
                    dynamic.followState = 0;
                    change = true;
                }
            }
        }

        if (change) {
            notifyDataSetChanged();
        }
    }

    public void likeDynamic(long dynamicId) {
        boolean change = false;
        for (DynamicItem item : items) {
            if (item.data != null && item.data instanceof ServerConfig) {
                ServerConfig dynamic = (ServerConfig) item.data;
                // The liked check keeps repeated calls from counting the same like twice. Only
                // the first matching row is updated.
                if (dynamic.dynamicId == dynamicId && !dynamic.liked) {
                    dynamic.liked = true;
                    dynamic.likeCount++;
                    change = true;
                    break;
                }
            }
        }

        if (change) {
            notifyDataSetChanged();
        }
    }

    /**
     * Mirror of likeDynamic: likeCount drops only when liked was true, so repeated calls lower it
     * once, and only the first matching post changes.
     */
    public void unlikeDynamic(long dynamicId) {
        boolean change = false;
        for (DynamicItem item : items) {
            if (item.data != null && item.data instanceof ServerConfig) {
                ServerConfig dynamic = (ServerConfig) item.data;
                if (dynamic.dynamicId == dynamicId && dynamic.liked) {
                    dynamic.liked = false;
                    dynamic.likeCount--;
                    change = true;
                    break;
                }
            }
        }

        if (change) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first post with this dynamicId. The break right after remove keeps the for-each
     * iterator from running on the changed list.
     */
    public void removeDynamic(long dynamicId) {
        boolean change = false;
        for (DynamicItem item : items) {
            if (item.data != null && item.data instanceof ServerConfig) {
                ServerConfig dynamic = (ServerConfig) item.data;
                if (dynamic.dynamicId == dynamicId) {
                    items.remove(item);
                    change = true;
                    break;
                }
            }
        }

        if (change) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, so resumePlayingInView and callers see later changes and any
     * change they make affects the rows.
     */
    public List<DynamicItem> getDataList() {
        return items;
    }

    /**
     * The base getView gets the first chance; only when it returns null does this method build a
     * post row or the footer. Any other type leaves the result null.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View v = super.getView(i, convertView, viewGroup);
        if (v == null) {
            if (isMoreViewType(getItemViewType(i))) {
                // Post rows reuse convertView as is; the list only passes in a view of the same
                // type.
                if (convertView == null) {
                    v = LayoutInflater.from(baseContext).inflate(R.layout.kk_dynamic_comment_more_item, viewGroup, false);
                } else {
                    v = convertView;
                }
                // Stores the list position on the view under a resource-id key, separate from the
                // footer's holder tag.
                v.setTag(R.string.meshow_room_pos_tag, i);
                View topMargin = v.findViewById(R.id.top_margin);
                if (topMargin != null)
                    topMargin.setVisibility(i == 0 && hideFirstTopMargin ? View.GONE : (showTopMargin ? View.VISIBLE : View.GONE));
                DynamicItem item = null;
                // Guards against a position past the posts, which leaves item null and the row
                // unbound.
                if (i < items.size()) {
                    item = items.get(i);
                }
                if (item != null && item.data != null && item.data instanceof ServerConfig) {
                    final ServerConfig dynamic = (ServerConfig) item.data;
                    if (v instanceof DynamicContentCommentMoreView) {
                        DynamicContentCommentMoreView moreView = (DynamicContentCommentMoreView) v;
                        // The row is bound to its item even while a dialog plays; only the
                        // auto-play below waits for the list to play again.
                        if (playerCallback != null) {
                            moreView.setData(dynamic, getCurrentCategory());
                        }
                        moreView.setAddCommentListener(addCommentListener);
                        moreView.setAttentionListener(frameCallback);
                        moreView.setShareDynamicListener(shareDynamicListener);
                        // Gives the row the shared callback so a player the row starts becomes
                        // currentPlayer with its playingId.
                        moreView.setDynamicVideoPlayerListener(playerCallback);
                        // auto-play the first video of the category when allowed
                        if (CommonUtils.isAutoPlayEnabled() && playerCallback != null && playerCallback.canPlayInList()) {
                            // Auto-play row per category: 0 plays row 1, 1 plays row 0, 4 plays
                            // row 2, 5 and 6 play row 1. Each starts from position 0.
                            if (getCurrentCategory() == 0 && i == 1) {
                                moreView.getFrameView().startPlay(0);
                            } else if (getCurrentCategory() == 1 && i == 0) {
                                moreView.getFrameView().startPlay(0);
                            } else if (getCurrentCategory() == 4 && i == 2) {
                                moreView.getFrameView().startPlay(0);
                            } else if (getCurrentCategory() == 5 && i == 1) {
                                moreView.getFrameView().startPlay(0);
                            } else if (getCurrentCategory() == 6 && i == 1) {
                                moreView.getFrameView().startPlay(0);
                            }
                        }
                        moreView.setOnDynamicClickListener(new DynamicContentView.OnDynamicClickListener() {
                            @Override
                            public void onClick() {
                            }

                            @Override
                            public void onVideoClick(long duration, int firstFrameWidth, TextureVideoPlayer player) {
                                // In category 1 a video tap also marks the post as followed.
                                if (getCurrentCategory() == 1)
                                    dynamic.followState = 1;
                                if (currentPlayer != null && !currentPlayer.equals(player)) {
                                    currentPlayer.release();
                                }
                                // Runs before the tapped player is stored, so only the new player
                                // is left as current.
                                DynamicPlayerManager.stopAll();
                                currentPlayer = player;
                                if (currentPlayer != null && TextUtils.isEmpty(currentPlayer.getUrl())
                                        && dynamic != null && dynamic.mediaInfo != null && !TextUtils.isEmpty(dynamic.mediaInfo.videoUrl)) {
                                    currentPlayer.setDataSource(dynamic.mediaInfo.videoUrl, null);
                                }
                                playingId = dynamic.dynamicId;
                                // The dialog is created once and reused until its dismiss listener
                                // sets the field to null; the next tap then builds a new one.
                                if (fullScreenPlayer == null) {
                                    fullScreenPlayer = new DynamicDetailDialog2(context, playerCallback);
                                    fullScreenPlayer.setDismissListener(new DynamicDetailDialog2.DismissListener() {
                                        @Override
                                        public void onDismissed() {
                                            // The list resumes only if the floating dialog is not
                                            // also showing; otherwise that dialog's own dismissal
                                            // resumes it.
                                            if (floatPlayer == null || !floatPlayer.isShowing()) {
                                                resumePlayingInView(listView);
                                            }
                                            fullScreenPlayer = null;
                                        }

                                    });
                                }
                                if (fullScreenPlayer != null) {
                                    // The cast holds because getVisibleComments always builds an
                                    // ArrayList.
                                    fullScreenPlayer.setup((ArrayList<ServerConfig>) getVisibleComments(), dynamic, duration).show3();
                                }
                            }

                            @Override
                            public void onCommentClick(TextureVideoPlayer player) {
                                if (currentPlayer != null && !currentPlayer.equals(player)) {
                                    currentPlayer.release();
                                }
                                currentPlayer = player;
                                if (currentPlayer != null && TextUtils.isEmpty(currentPlayer.getUrl())
                                        && dynamic != null && dynamic.mediaInfo != null && !TextUtils.isEmpty(dynamic.mediaInfo.videoUrl)) {
                                    currentPlayer.setDataSource(dynamic.mediaInfo.videoUrl, null);
                                }
                                playingId = dynamic.dynamicId;
                                if (floatPlayer == null) {
                                    floatPlayer = new DynamicDetailDialog(context, playerCallback);
                                    floatPlayer.setDismissListener(new DynamicDetailDialog.DismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            // The list resumes only when the full-screen dialog is
                                            // not showing.
                                            if (fullScreenPlayer == null || !fullScreenPlayer.isShowing()) {
                                                resumePlayingInView(listView);
                                            }
                                            floatPlayer = null;
                                        }
                                    });
                                }
                                if (floatPlayer != null) {
                                    floatPlayer.setNews(dynamic).show2();
                                }
                            }

                            @Override
                            public void onPictureClick(ServerConfig news) {
                                final DynamicDetailDialog2 pictureDialog = new DynamicDetailDialog2(baseContext, emptyPlayerCallback);
                                fullScreenPlayer = pictureDialog;
                                pictureDialog.setDismissListener(new DynamicDetailDialog2.DismissListener() {
                                    @Override
                                    public void onDismissed() {
                                        // Clears the field only if it still holds this dialog, so
                                        // a dialog opened later is not lost. Nothing resumes the
                                        // list here.
                                        if (fullScreenPlayer == pictureDialog) {
                                            fullScreenPlayer = null;
                                        }
                                    }

                                });
                                pictureDialog.setup((ArrayList<ServerConfig>) getVisibleComments(), news, 0).show3();
                            }
                        });
                    }
                }
            } else if (getItemViewType(i) == getLoadMoreViewType()) {
                LoadMoreHolder holder;
                // New footers cache their two views in a holder kept in the tag, and recycled
                // footers read it back.
                if (convertView == null) {
                    v = LayoutInflater.from(baseContext).inflate(R.layout.kk_room_list_loadmore, viewGroup, false);
                    holder = new LoadMoreHolder();
                    holder.progressBar = (ProgressBar) v.findViewById(R.id.loading_more_progress);
                    holder.infoView = (TextView) v.findViewById(R.id.loading_more_info);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.infoView.setVisibility(View.GONE);
                    v.setTag(holder);
                } else {
                    v = convertView;
                    holder = (LoadMoreHolder) v.getTag();
                }

                // With no more pages the footer shows the no-more text; otherwise both views stay
                // hidden.
                if (!hasMore) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.infoView.setText(R.string.kk_no_more);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.infoView.setVisibility(View.GONE);
                }
            } else {
                v = null;
            }
        }
        return v;
    }

    /**
     * Collects every post in items, on screen or not, that is a video or a picture, in list order.
     * Both dialogs page through this list.
     */
    private List<ServerConfig> getVisibleComments() {
        List<ServerConfig> comments = new ArrayList<>();
        for (DynamicItem item : items) {
            if (item.data != null && item.data instanceof ServerConfig) {
                ServerConfig dynamic = (ServerConfig) item.data;
                if (dynamic.isVideo() || dynamic.isPicture()) {
                    comments.add(dynamic);
                }
            }
        }
        return comments;
    }

    /**
     * Row data is read straight from items, so these return fixed values.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A showing full-screen dialog takes precedence over the inline player; the floating dialog is
     * not checked here.
     */
    public void resumePlayer() {
        if (fullScreenPlayer != null && fullScreenPlayer.isShowing()) {
            fullScreenPlayer.onResume();
        } else if (currentPlayer != null) {
            currentPlayer.resume();
        }
    }

    /**
     * Same precedence as resumePlayer: a showing full-screen dialog is paused, otherwise the
     * inline player.
     */
    public void pausePlayer() {
        if (fullScreenPlayer != null && fullScreenPlayer.isShowing()) {
            fullScreenPlayer.onPause();
        } else if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    /**
     * Releases the inline player and clears playingId, then only drops the dialog references. It
     * does not call dismiss, so no dismiss listener runs from here.
     */
    public void releaseAllPlayers() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
        playingId = 0;
        if (fullScreenPlayer != null) {
            fullScreenPlayer = null;
        }
        if (floatPlayer != null) {
            floatPlayer = null;
        }
    }

}
