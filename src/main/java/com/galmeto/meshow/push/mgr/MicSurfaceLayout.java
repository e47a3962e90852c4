/*
 * Places each on-mic user's video SurfaceView in a shared container, sized and positioned from a
 * percentage region that is requested per user. The ordered micUserIds list records who is on the
 * mic, and the local user is put at its front by getMicUserIds and when the mic is enabled.
 * onSurfaceViewCreated requests a region and, once it arrives, adds and places the view on the UI
 * thread. relayoutSurfaceViews runs that same path again for every user after index 0. Most entry
 * points return at once after released is set.
 */
package com.galmeto.meshow.push.mgr;

import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.UI.vert.mgr.MicPanelManager;
import com.galmeto.meshow.room.UI.vert.mgr.MicViewLayout;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.sns.request.SnsActions;

import java.util.ArrayList;

public class MicSurfaceLayout extends MicPanelManager {

    public MicSurfaceLayout(View parent, RankFetcher requesterFactory, int roomType, PkRoomHost.MicUserListener micUserListener) {
        super(parent, requesterFactory, roomType, micUserListener);
    }

    @Override
    protected MicViewLayout createLayout(View root) {
        return new MicViewLayout(root, true);
    }

    @Override
    public ArrayList<Long> getMicUserIds() {
        // Returns the live list rather than a copy, and inserts the local user at index 0 only
        // when absent; if that id is already present elsewhere it keeps its current position.
        if (!micUserIds.contains(AppSettings.getInstance().getUserId())) {
            micUserIds.add(0, AppSettings.getInstance().getUserId());
        }
        return micUserIds;
    }

    @Override
    public void onMicUserAdded(RoomInfo roomInfo) {
        if (released) {
            return;
        }
        // The contains check keeps an id from being listed twice when the same user is announced
        // again.
        if (!micUserIds.contains(roomInfo.getUserId())) {
            micUserIds.add(roomInfo.getUserId());
        }
        super.onMicUserAdded(roomInfo);
    }

    @Override
    public void onSurfaceViewCreated(final long userId, View surfaceView) {
        if (released) {
            return;
        }
        // The id is recorded even when no view is given, so the user still holds a place in the
        // order that relayoutSurfaceViews walks.
        if (!micUserIds.contains(userId)) {
            micUserIds.add(userId);
        }
        if (surfaceView == null) {
            return;
        }
        requestRegion(userId, new MicTemplateManager.TemplateKind() {
            @Override
            public void onRegionReady(final MicTemplateManager.Region r) {
                if (r == null) {
                    return;
                }

                MicSurfaceLayout.this.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The indexOfChild check stops a repeated region callback from adding the
                        // same view to the container twice.
                        if (surfaceView != null && surfaceContainer.indexOfChild(surfaceView) < 0) {
                            ((SurfaceView) surfaceView).setZOrderMediaOverlay(true);
                            surfaceContainer.addView(surfaceView);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                            // Region values are percentages of the container, multiplied before
                            // dividing so integer division keeps precision: with width 1080 and
                            // r.w 33, 1080*33/100 gives 356, whereas 33/100 first would give 0.
                            params.width = containerWidth * r.w / 100;
                            params.height = containerHeight * r.h / 100;
                            params.topMargin = r.y * containerHeight / 100;
                            params.leftMargin = r.x * containerWidth / 100;
                            // 隐藏的用户画面移出可见区域
                            if (hiddenUserIds.contains(userId)){
                                // A left margin equal to the container width puts the view's left
                                // edge exactly on the container's right edge.
                                params.leftMargin = containerWidth;
                            }
                            // Only the first view registered for a user is kept, so a later view
                            // for the same id does not replace it.
                            if (surfaceViews.get(userId) == null) {
                                surfaceViews.put(userId, surfaceView);
                            }
                        }
                    }
                });

            }
        });
    }

    @Override
    protected void handleRemoteUser(Long userId) {
        // The local user's own id is filtered out, so the listener hears only about other users.
        if (userId != AppSettings.getInstance().getUserId()) {
            micUserListener.onRemoteMicUser(userId);
        }
    }

    @Override
    public void relayoutSurfaceViews() {
        if (released) {
            return;
        }
        // 从第二个用户开始重新布局画面
        for (int i = 1; micUserIds != null && i < micUserIds.size(); i++) {
            // Removing the view first makes the indexOfChild check in onSurfaceViewCreated pass,
            // so the view is added back with a freshly requested region; a user with no stored
            // view reaches the null return there.
            final Long userId = micUserIds.get(i);
            final SurfaceView surfaceView = (SurfaceView) surfaceViews.get(userId);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    surfaceContainer.removeView(surfaceView);
                    onSurfaceViewCreated(userId, surfaceView);
                }
            });

        }
    }

    @Override
    public void onMicListChanged(long userId, ArrayList<Long> onIds, ArrayList<Long> offIds) {
        if (released) {
            return;
        }
        super.onMicListChanged(userId, onIds, offIds);
    }

    @Override
    public void onMicEnabledChanged(boolean enabled) {
        // The flag is stored before the released check, so it stays current even after release.
        micEnabled = enabled;
        if (released) {
            return;
        }
        if (enabled) {
            if (!micUserIds.contains(AppSettings.getInstance().getUserId())) {
                micUserIds.add(0, AppSettings.getInstance().getUserId());
            }
            messageSender.send(SnsActions.createMicOpenRequest());
        } else {
            resetMic();
        }
    }


}
