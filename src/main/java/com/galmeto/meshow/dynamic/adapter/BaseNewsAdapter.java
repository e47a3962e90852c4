package com.galmeto.meshow.dynamic.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * The adapters of lists of news items and their comments.
 */
public abstract class BaseNewsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Told of a long press on a comment; the same as DynamicDetailAdapter's. */
    public interface CommentLongClickListener extends DynamicDetailAdapter.CommentLongClickListener {
    }
}
