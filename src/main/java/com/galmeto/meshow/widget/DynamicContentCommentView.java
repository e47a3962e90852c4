/*
 * Binds one dynamic into a row laid out by XML. onFinishInflate looks up the child views and wires
 * the taps, setData fills them and hands the content to the embedded DynamicContentView, and the
 * setters route listeners either to this row or on to that content view. The bound dynamic is kept
 * in a protected field that the tap handlers and the subclass read. setData, and every setter that
 * touches frameView, needs inflation to have finished first, because the views are only found
 * there.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.net.task.command.FollowTask;
import com.galmeto.kkcommon.struct.DynamicComment;
import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.pdb.R;

/**
 * A dynamic (a post) as a list shows it: its author, its content (DynamicContentView: text, picture
 * or video) and its first comments, with its zan and comment counts. Tapping the comment count
 * asks for the comments (the content view's click listener), the input hint asks to add one, and
 * 关注 follows the author.
 */
public class DynamicContentCommentView extends LinearLayout {

    /** Told that the user wants to comment on the dynamic. */
    public interface OnCommentClickListener {
        void onCommentClick(ServerConfig dynamic);
    }

    /** How many comments the row shows. */
    private static final int SHOWN_COMMENTS = 3;

    /**
     * Null until the first setData; the tap handlers check it, so taps on an empty row are
     * ignored.
     */
    protected ServerConfig dynamic;
    private DynamicContentView frameView;
    private TextView authorText;
    private TextView followText;
    private TextView commentsText;
    private TextView zanText;
    private TextView commentCountText;
    private OnCommentClickListener addCommentListener;
    private DynamicContentView.OnAttentionListener attentionListener;
    private DynamicContentView.OnDynamicClickListener dynamicClickListener;

    public DynamicContentCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        frameView = findViewById(R.id.dynamic_content_view);
        authorText = findViewById(R.id.user_name);
        followText = findViewById(R.id.dynamic_follow_tv);
        commentsText = findViewById(R.id.dynamic_comments_tv);
        zanText = findViewById(R.id.zan_tv);
        commentCountText = findViewById(R.id.dynamic_comment_count_tv);
        // The comment count goes to the same OnDynamicClickListener as the content view, passing
        // the content view's player, which is null for an item without video.
        commentCountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamicClickListener != null) {
                    dynamicClickListener.onCommentClick(frameView.getPlayer());
                }
            }
        });
        findViewById(R.id.dynamic_add_comment_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addCommentListener != null && dynamic != null) {
                    addCommentListener.onCommentClick(dynamic);
                }
            }
        });
        followText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamic != null) {
                    // Queues the follow request and tells the attention listener at once; the
                    // button itself stays visible until a later setData sees followState 1.
                    TaskManager.getInstance().addTask(new FollowTask(getContext(), dynamic.userId, dynamic.userId));
                    if (attentionListener != null) {
                        attentionListener.onAttention(dynamic.userId);
                    }
                }
            }
        });
    }

    /** Shows the dynamic; category is the list's (its content view does not depend on it). */
    public void setData(ServerConfig dynamic, int category) {
        this.dynamic = dynamic;
        authorText.setText(dynamic.nickname);
        // The follow entry is hidden both on one's own dynamic and on an author already followed
        // (followState 1).
        boolean mine = dynamic.userId == AppConfig.getInstance().getUserId();
        followText.setVisibility(mine || dynamic.followState == 1 ? View.GONE : View.VISIBLE);
        frameView.bindDynamic(dynamic, category);
        StringBuilder comments = new StringBuilder();
        // Takes at most SHOWN_COMMENTS comments, one per line. With five comments the text holds
        // the first three, joined by two newlines; with none the builder stays empty and the view
        // is hidden below.
        for (int i = 0; i < dynamic.comments.size() && i < SHOWN_COMMENTS; i++) {
            DynamicComment comment = dynamic.comments.get(i);
            if (comments.length() > 0) {
                comments.append('\n');
            }
            // Each line comes from the kk_dynamic_comment_line format, filled with the commenter's
            // nickname and the comment's content.
            comments.append(getContext().getString(R.string.kk_dynamic_comment_line, comment.nickName, comment.content));
        }
        commentsText.setText(comments);
        commentsText.setVisibility(TextUtils.isEmpty(comments) ? View.GONE : View.VISIBLE);
        zanText.setText(getContext().getString(R.string.kk_dynamic_zan_count, dynamic.likeCount));
        commentCountText.setText(getContext().getString(R.string.kk_dynamic_comment_count, dynamic.commentCount));
    }

    public void setAddCommentListener(OnCommentClickListener listener) {
        addCommentListener = listener;
    }

    public void setAttentionListener(DynamicContentView.OnAttentionListener listener) {
        attentionListener = listener;
    }

    public void setDynamicVideoPlayerListener(DynamicVideoPlayerListener listener) {
        // Passed straight through to the content view, which holds the player; calling this before
        // inflation finishes would hit a null frameView.
        frameView.setDynamicVideoPlayerListener(listener);
    }

    public void setOnDynamicClickListener(DynamicContentView.OnDynamicClickListener listener) {
        // Kept here for the comment count tap and also given to the content view for its own taps,
        // so one listener hears both.
        dynamicClickListener = listener;
        frameView.setOnDynamicClickListener(listener);
    }

    /** The view of the dynamic's content. */
    public DynamicContentView getFrameView() {
        return frameView;
    }
}
