/*
 * Filters incoming gift events for the current room and hands the ones that qualify to a single
 * gift player for animation. The three gift entry points run nearly the same gate: enabled, not
 * paused, matching room id, device and user settings allow effects, a gif address exists, the
 * animation type is known, and the host callback allows showing. Lifecycle calls flip the paused
 * flag, the showing state and sound. onRoomInfo must arrive to set the room id before any gift can
 * pass.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.net.socket.parser.GiftBroadcastParser;
import com.galmeto.kkcommon.net.socket.parser.RoomGiftParser;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftPlayer;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

import org.cocos2dx.lib.GiftAnimationType;
import org.cocos2dx.lib.GiftPlayCenter;

public class GiftManager extends BaseRoomManager implements PkRoomListener.PopupCallback {
    protected GiftPlayer giftPlayer;
    private Context context;
    private View anchorView;
    private boolean stopped = false;
    /**
     * Stays 0 until onRoomInfo gets a non-null room, so until then only events whose room id is 0
     * get past the room check.
     */
    private long currentRoomId;
    private boolean fullScreen;
    private PkRoomHost.GiftCallback callback;
    private boolean keepPlaying;
    /**
     * Cleared by setSoundEnabled(false). While false, every gift entry point returns before
     * playing, so gifts are dropped and not just muted.
     */
    private boolean soundEnabled = true;
    private boolean giftFlag = false;
    private int threshold = 0;
    private boolean enabled = true;

    public GiftManager(Context context, View anchorView, long currentRoomId, int threshold, PkRoomHost.GiftCallback callback, boolean isFull) {
        this.callback = callback;
        this.context = context;
        this.fullScreen = isFull;
        this.threshold = threshold;
        this.anchorView = anchorView;
        // The canvas is the can_clear layout inside the anchor view, sized to the screen width by
        // three quarters of it. The division runs first, so a 1082 px width gives 1082/4 = 270,
        // times 3 = 810. The threshold doubles as the player's show count and as the scroll limit
        // in onScrollOffset.
        initGiftPlayer(this.toString(), (RelativeLayout) anchorView.findViewById(R.id.can_clear), AppPaths.screenWidth,
                AppPaths.screenWidth / 4 * 3, threshold, isFull);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void initGiftPlayer(String TAG, RelativeLayout canvasView, int width, int height, int showNum,
                                boolean fullScreen) {
        if (giftPlayer == null) {
            giftPlayer = new GiftPlayer(context, canvasView, width, height, showNum, GiftPlayCenter.ViewModel.NORMAL);
        }
        // Play-centre sound follows the full-screen flag passed in.
        GiftPlayCenter.hasSound(fullScreen);
    }

    public void addGift(final GiftPlayer.GiftBean giftBean) {
        if (giftPlayer != null) {
            giftPlayer.addGift(giftBean);
        }
    }

    public void clearGifts() {
        if (giftPlayer != null) {
            giftPlayer.clear();
        }
    }

    public boolean isPlaying() {
        return giftPlayer != null && giftPlayer.isPlaying();
    }


    private Handler handler = new Handler();

    public void onGiftSent(final int giftId, final long actorId, final boolean hide, final int result,
                           final int sendType, final String gifUrl, final long price) {
        if (!enabled) {
            return;
        }
        // ignore gifts while paused
        if (stopped) {
            return;
        }

        final int realnum = 1;

        if (currentRoomId != actorId)
            return;

        if (!CommonUtils.canPlayGiftEffect())
            return;

        // A result equal to 40000404 drops the gift just as a hidden one does.
        boolean needLogin = result == 40000404;
        if (hide || needLogin) {
            return;
        }

        if (!AppSettings.getInstance().isGiftEffectEnabled() || !soundEnabled) {
            return;
        }

        GiftAnimationType giftType = GiftPlayer
                .getAnimationType(sendType);
        if (gifUrl == null) {
            return;
        }
        if (giftType == GiftAnimationType.UNKNOWN || stopped) {
            return;
        }

        if (callback == null) {
            return;
        }

        // The host callback has the final say after all local checks pass.
        if (!callback.canShowGift()) {
            return;
        }

        // A sent gift plays as a single item, so the total equals price.
        giftPlayer.play(giftType, realnum, price * realnum, gifUrl, null);

    }

    public void onRoomGift(RoomGiftParser gift) {
        if (!enabled) {
            return;
        }
        // ignore gifts while paused
        if (stopped) {
            return;
        }


        // The count comes from the message, and the total passed to the player is price times
        // count, so 3 gifts at 10 give 30.
        final int realnum = gift.getCount();

        if (currentRoomId != gift.getRoomId())
            return;

        if (!CommonUtils.canPlayGiftEffect())
            return;

        boolean needLogin = gift.isHidden();
        if (needLogin) {
            return;
        }

        if (gift.getResult() == 40000404) {
            return;
        }

        if (!AppSettings.getInstance().isGiftEffectEnabled() || !soundEnabled) {
            return;
        }

        GiftAnimationType giftType = GiftPlayer
                .getAnimationType(gift.getGiftType());

        final String gifUrl = gift.getGifUrl();

        if (gifUrl == null) {
            return;
        }
        if (giftType == GiftAnimationType.UNKNOWN || stopped) {
            return;
        }

        if (callback == null) {
            return;
        }

        if (!callback.canShowGift()) {
            return;
        }

        giftPlayer.play(giftType, realnum, gift.getPrice() * realnum, gifUrl, null);
    }

    public void onGiftBroadcast(GiftBroadcastParser giftBroadcast) {
        if (!enabled) {
            return;
        }
        // ignore gifts while paused
        if (stopped) {
            return;
        }


        final int realnum = 1;
        if (currentRoomId != giftBroadcast.getRoomId())
            return;

        if (!CommonUtils.canPlayGiftEffect())
            return;

        boolean needLogin = giftBroadcast.getGiftId() == 40000404;

        if (needLogin) {
            return;
        }

        if (!AppSettings.getInstance().isGiftEffectEnabled() || !soundEnabled) {
            return;
        }

        GiftAnimationType giftType = GiftPlayer
                .getAnimationType(giftBroadcast.getGiftType());

        // The broadcast carries no address, so it is looked up by gift id and type. A null lookup
        // drops the broadcast.
        String gifUrl = GiftDataManager.getInstance().getGifUrl(giftBroadcast.getGiftId(), giftBroadcast.getGiftType());
        if (gifUrl == null) {
            return;
        }

        if (giftType == GiftAnimationType.UNKNOWN || stopped) {
            return;
        }

        if (callback == null) {
            return;
        }

        if (!callback.canShowGift()) {
            return;
        }

        // The broadcast's own total price is used as is, with a count of 1, rather than price
        // times count.
        giftPlayer.play(giftType, realnum, giftBroadcast.getTotalPrice(), gifUrl, null);
    }

    public void setSoundEnabled(boolean sound) {
        soundEnabled = sound;
        // Turning sound off also silences what is playing. Turning it on does not restart
        // anything.
        if (!sound && giftPlayer != null) {
            giftPlayer.stopSound();
        }
    }

    public void onScrollOffset(float rate) {
        if (giftPlayer != null) {
            // Dismisses the current gift only for a positive offset above threshold. With
            // threshold 0, a rate of 0.3 dismisses, while 0 or any negative rate keeps it.
            if (rate > 0 && rate > threshold) {
                giftPlayer.dismissCurrent();
            }
        }
    }

    /**
     * 暂停播放礼物
     */
    public void pause() {
        if (giftPlayer != null) {
            giftPlayer.pause();
        }
    }

    public void setKeepPlaying(boolean keep_play) {
        keepPlaying = keep_play;
    }

    @Override
    public void onShow(boolean isShow) {
        super.onShow(isShow);
        Logger.verbose("GiftDebug", "onShow  ** isSHow = " + isShow + " ** this = " + this);
        if (giftPlayer != null) {
            // The player is told about visibility either way, but sound is stopped only on hide.
            // Showing again does not restart it here.
            giftPlayer.setShowing(isShow);
            if (!isShow) {
                giftPlayer.stopSound();
            }
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (giftPlayer != null) {
            giftPlayer.release();
            giftPlayer.stopSound();
        }
    }

    @Override
    public void onRoomInfo(RoomInfo room) {
        if (room != null) {
            currentRoomId = room.getRoomId();
        }
    }

    @Override
    public void onResume() {
        // Only clears the paused flag so new gift events pass again. Nothing is resumed on the
        // player here.
        stopped = false;
    }

    @Override
    public void onPause() {
        // Setting stopped first makes every entry point drop new gifts at once. The current
        // animation is cut only when this manager is active and keepPlaying is off.
        stopped = true;
        if (isActive() && !keepPlaying && giftPlayer != null) {
            giftPlayer.stopPlaying();
        }


    }

    private com.galmeto.kkcommon.room.gift.e.a_2 animOption;

    /** How the room places its gift animations (null: the player's own). */
    public void setAnimOption(com.galmeto.kkcommon.room.gift.e.a_2 option) {
        animOption = option;
    }

    /** Whether a gift player is there to let go (a dance's video is to take its place). */
    public boolean needDestroy() {
        return giftPlayer != null;
    }
}
