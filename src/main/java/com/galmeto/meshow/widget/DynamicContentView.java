package com.galmeto.meshow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;

/**
 * The content of a news item: its text and, for a video item, the video. A tap on the video is
 * handed to the listener (to open it full screen).
 */
public class DynamicContentView extends LinearLayout {

    public interface OnDynamicClickListener {
        /** The item was changed from this view. */
        void onDynamicUpdated(ServerConfig news);

        void onFollowClick();

        /** The video was tapped, while at position (ms) in state (TextureVideoPlayer's). */
        void onVideoClick(long curPosition, int state, TextureVideoPlayer player);

        void onPlayerClick(TextureVideoPlayer player);
    }

    private final TextView contentText;
    private TextureVideoPlayer player;
    private DynamicVideoPlayerListener videoPlayerListener;
    private OnDynamicClickListener clickListener;

    public DynamicContentView(Context context) {
        this(context, null);
    }

    public DynamicContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        int pad = CommonUtils.dip2px(context, 12);
        contentText.setPadding(pad, pad, pad, pad);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDynamicVideoPlayerListener(DynamicVideoPlayerListener listener) {
        videoPlayerListener = listener;
    }

    public void setOnDynamicClickListener(OnDynamicClickListener listener) {
        clickListener = listener;
    }

    /** Shows news; from names the screen (2 the detail screen). */
    public void bindDynamic(ServerConfig news, int from) {
        contentText.setText(news.content);
        contentText.setVisibility(TextUtils.isEmpty(news.content) ? View.GONE : View.VISIBLE);
        String videoUrl = news.mediaInfo != null && news.mediaInfo.isVideo ? news.mediaInfo.videoUrl : null;
        if (TextUtils.isEmpty(videoUrl)) {
            if (player != null) {
                player.setVisibility(View.GONE);
            }
            return;
        }
        if (player == null) {
            player = new TextureVideoPlayer(getContext());
            player.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onPlayerClick(player);
                        clickListener.onVideoClick(player.getCurrentPosition(), player.getCurrentState(), player);
                    }
                }
            });
            int height = CommonUtils.dip2px(getContext(), 220);
            if (news.mediaInfo.width > 0 && news.mediaInfo.height > news.mediaInfo.width) {
                height = CommonUtils.dip2px(getContext(), 360);
            }
            addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
        player.setVisibility(View.VISIBLE);
        if (!videoUrl.equals(player.getUrl())) {
            player.setUserNews(news);
            player.setDataSource(videoUrl, null);
        }
    }

    /** Shows news anew: a video that played for the item before starts over. */
    public void refreshDynamic(ServerConfig news, int from) {
        if (player != null) {
            if (videoPlayerListener != null && videoPlayerListener.getCurrentPlayer() == player) {
                videoPlayerListener.pauseCurrentPlayer();
            }
            player.release();
            player.setDataSource(null, null);
        }
        bindDynamic(news, from);
    }
}
