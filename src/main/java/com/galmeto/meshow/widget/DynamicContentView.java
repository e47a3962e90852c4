/*
 * Builds its children in code: a padded text view, then a picture of fixed height, and lazily a
 * video player added last so it sits below them. bindDynamic shows or hides each part from the
 * item's content and media info, loading the picture with Glide and giving the player a new data
 * source only when the video URL changed. refreshDynamic first pauses the player if it is the
 * current one, releases it and clears its data source, and only then binds. Taps on the picture,
 * the player and the rest of the view each go to a different method of the one
 * OnDynamicClickListener.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.pdb.R;

/**
 * The content of a news item: its text and, for a video item, the video, for a picture item the
 * picture. A tap on the video or the picture is handed to the listener (to open it full screen).
 */
public class DynamicContentView extends LinearLayout {

    /** Told when the user follows the author (userId) from an item. */
    public interface OnAttentionListener {
        void onAttention(long userId);
    }

    /** The lists hear of some of these taps, the detail of others: each writes those it hears of. */
    public interface OnDynamicClickListener {
        /** The item was changed from this view. */
        default void onDynamicUpdated(ServerConfig news) {
        }

        default void onFollowClick() {
        }

        /** The video was tapped, while at position (ms) in state (TextureVideoPlayer's). */
        void onVideoClick(long curPosition, int state, TextureVideoPlayer player);

        default void onPlayerClick(TextureVideoPlayer player) {
        }

        /** The item was tapped elsewhere than on its video or picture. */
        default void onClick() {
        }

        /** The item's comments were asked for; player is its video's, if any. */
        default void onCommentClick(TextureVideoPlayer player) {
        }

        default void onPictureClick(ServerConfig news) {
        }
    }

    private final TextView contentText;
    private final ImageView picture;
    /**
     * The item last bound; the picture's tap reports it, and it is null until the first
     * bindDynamic.
     */
    private ServerConfig news;
    /**
     * Created for the first item with a video and then reused for every later item bound to this
     * view; hidden rather than removed for items without one.
     */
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
        // 12dp on every side, converted to pixels for this screen's density.
        int pad = CommonUtils.dip2px(context, 12);
        contentText.setPadding(pad, pad, pad, pad);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picture.setVisibility(View.GONE);
        picture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPictureClick(news);
                }
            }
        });
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, 220)));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }

    public void setDynamicVideoPlayerListener(DynamicVideoPlayerListener listener) {
        videoPlayerListener = listener;
    }

    public void setOnDynamicClickListener(OnDynamicClickListener listener) {
        clickListener = listener;
    }

    /** Shows news; from names the screen (2 the detail screen). */
    public void bindDynamic(ServerConfig news, int from) {
        this.news = news;
        contentText.setText(news.content);
        contentText.setVisibility(TextUtils.isEmpty(news.content) ? View.GONE : View.VISIBLE);
        // Only a picture item with media info gets a URL; a null or empty URL hides the picture
        // and skips the Glide load.
        String pictureUrl = news.isPicture() && news.mediaInfo != null ? news.mediaInfo.imageUrl : null;
        picture.setVisibility(TextUtils.isEmpty(pictureUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(pictureUrl)) {
            Glide.with(getContext()).load(pictureUrl).placeholder(R.drawable.kk_dynamic_img_default).into(picture);
        }
        // Without a video URL the method ends here, first hiding a player left from an earlier
        // item so it does not show over text or a picture.
        String videoUrl = news.mediaInfo != null && news.mediaInfo.isVideo ? news.mediaInfo.videoUrl : null;
        if (TextUtils.isEmpty(videoUrl)) {
            if (player != null) {
                player.setVisibility(View.GONE);
            }
            return;
        }
        int height = CommonUtils.dip2px(getContext(), 220);
        // Portrait video gets the taller box. For a 720 by 1280 video the height is 360dp, while a
        // landscape video, or one whose width is 0, keeps 220dp.
        if (news.mediaInfo.width > 0 && news.mediaInfo.height > news.mediaInfo.width) {
            height = CommonUtils.dip2px(getContext(), 360);
        }
        if (player == null) {
            player = new TextureVideoPlayer(getContext());
            player.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // onPlayerClick is called before onVideoClick, and the position and state
                        // are read from the player itself at the moment of the tap.
                        clickListener.onPlayerClick(player);
                        clickListener.onVideoClick(player.getCurrentPosition(), player.getCurrentState(), player);
                    }
                }
            });
            addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
        // A reused player may still have the other orientation's height, so the layout params are
        // updated and re-applied only when the height differs.
        if (player.getLayoutParams().height != height) {
            player.getLayoutParams().height = height;
            player.setLayoutParams(player.getLayoutParams());
        }
        player.setVisibility(View.VISIBLE);
        // Skips setUserNews and setDataSource when the player already has this URL, so binding the
        // same item twice does not hand it the source again.
        if (!videoUrl.equals(player.getUrl())) {
            player.setUserNews(news);
            player.setDataSource(videoUrl, null);
        }
    }

    /** The player of the item's video, or null. */
    public TextureVideoPlayer getPlayer() {
        return player;
    }

    /** Starts the item's video from position (ms); nothing for an item without one. */
    public void startPlay(int position) {
        // The visibility check skips an item whose player was hidden by bindDynamic for having no
        // video.
        if (player != null && player.getVisibility() == View.VISIBLE) {
            player.startFromPosition(position);
        }
    }

    /** Shows news anew: a video that played for the item before starts over. */
    public void refreshDynamic(ServerConfig news, int from) {
        if (player != null) {
            // Paused through the shared listener only when this view's player is the one that
            // listener currently plays.
            if (videoPlayerListener != null && videoPlayerListener.getCurrentPlayer() == player) {
                videoPlayerListener.pauseCurrentPlayer();
            }
            // Releasing the player and clearing its data source before bindDynamic drops whatever
            // it held for the previous binding.
            player.release();
            player.setDataSource(null, null);
        }
        bindDynamic(news, from);
    }
}
