/*
 * Holds ServerConfig items in a list that the screen fills with addItems and empties with clear.
 * onBindViewHolder fills each grid cell and, at the last position, asks the LoadMoreListener for
 * more with the current item count. Incoming comment and zan events all go through change, which
 * finds items by newsId, adjusts their counts in place and redraws. release drops the items and
 * the listener without notifying the RecyclerView.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.galmeto.kkcommon.struct.CommentMessage;
import com.galmeto.kkcommon.struct.CommentPayload;
import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.kkcommon.util.AvatarLoader;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's playbacks (video news items) in a grid: each with its cover, text and its comment and
 * zan counts, which follow the comments and zans that arrive. Showing the last item asks for more.
 */
public class PlayBackAdapter extends RecyclerView.Adapter<PlayBackAdapter.PlayBackHolder> {

    private final Context context;
    /**
     * Items are changed in place by change, and the counts shown are read from these objects.
     */
    private final List<ServerConfig> items = new ArrayList<ServerConfig>();
    private AdapterCallbacks.LoadMoreListener loadMoreListener;

    public PlayBackAdapter(Context context) {
        this.context = context;
    }

    public void setLoadMoreListener(AdapterCallbacks.LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<ServerConfig> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PlayBackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayBackHolder(LayoutInflater.from(context).inflate(R.layout.kk_play_back_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PlayBackHolder holder, int position) {
        ServerConfig item = items.get(position);
        holder.contentText.setText(item.content);
        // kk_play_back_counts takes the comment count first, then the zan count.
        holder.countText.setText(context.getString(R.string.kk_play_back_counts, item.commentCount, item.zanCount));
        if (item.mediaInfo != null) {
            AvatarLoader.loadImage(context, CommonUtils.dpToPx(170), CommonUtils.dpToPx(170), item.mediaInfo.imageUrl, holder.coverImage);
        } else {
            // Without media, the cell's pending Glide load is cleared and the image emptied. A
            // recycled cell then neither keeps nor later receives another item's cover.
            Glide.clear(holder.coverImage);
            holder.coverImage.setImageDrawable(null);
        }
        // Binding the last cell asks for more, passing the size as the offset. For example, with
        // 20 items, binding position 19 calls onLoadMore(20). This runs on every bind of that
        // cell, so the listener must tolerate repeated calls with the same count.
        if (position == items.size() - 1 && loadMoreListener != null) {
            loadMoreListener.onLoadMore(items.size());
        }
    }

    /** The user's name or avatar changed: the items are shown again. */
    public void onUserInfoUpdated() {
        notifyDataSetChanged();
    }

    public void onCoinSettingChanged() {
        notifyDataSetChanged();
    }

    public void addComment(CommentPayload comment) {
        change(comment.newsId, 1, 0);
    }

    public void addCommentMessage(CommentMessage message) {
        change(message.newsId, 1, 0);
    }

    public void deleteComment(CommentMessage message) {
        change(message.newsId, -1, 0);
    }

    public void deleteLike(CommentMessage message) {
        change(message.newsId, 0, -1);
    }

    public void onLike(long newsId) {
        change(newsId, 0, 1);
    }

    public void onDislike(long newsId) {
        change(newsId, 0, -1);
    }

    /** Changes the comment and zan counts of the item by the amounts (never below 0). */
    private void change(long newsId, int comments, int zans) {
        for (ServerConfig item : items) {
            // Every item with a matching newsId is updated, and each match triggers a full redraw.
            // An unknown newsId changes nothing.
            if (item.newsId == newsId) {
                // For example, commentCount 0 with -1 stays 0 rather than showing -1.
                item.commentCount = Math.max(0, item.commentCount + comments);
                item.zanCount = Math.max(0, item.zanCount + zans);
                notifyDataSetChanged();
            }
        }
    }

    public void release() {
        items.clear();
        loadMoreListener = null;
    }

    static class PlayBackHolder extends RecyclerView.ViewHolder {
        final ImageView coverImage;
        final TextView contentText;
        final TextView countText;

        PlayBackHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.cover);
            contentText = (TextView) itemView.findViewById(R.id.content);
            countText = (TextView) itemView.findViewById(R.id.counts);
        }
    }
}
