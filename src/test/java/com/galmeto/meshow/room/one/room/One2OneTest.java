/*
 * Runs one-to-one video calls end to end. The app signs in as one account and opens the video chat
 * tab, while a RoomClient in room 10002 plays the other side by answering, refusing, calling or
 * hanging up. The checks look at the call's screen, the messages the client counted and the
 * client's video log. The last test builds One2OneVideoLayout alone on a bare activity to check
 * the surface swap.
 */
package com.galmeto.meshow.room.one.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.start.AppRunner;
import com.galmeto.start.RoomClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** One-to-one video calls from the video chat tab: the guest's side, the actor's side, refusing. */
@RunWith(RobolectricTestRunner.class)
public class One2OneTest {
    private final AppRunner runner = new AppRunner();
    /**
     * The other side of the call. Each test enters at most one, and tearDown closes it.
     */
    private RoomClient other;

    @After
    public void tearDown() {
        if (other != null) {
            other.close();
        }
        runner.close();
    }

    /**
     * Polls the condition up to 50 times with 100 ms runs between checks; one last evaluation
     * gives the result.
     */
    private boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            runner.run(100);
        }
        return condition.getAsBoolean();
    }

    /** Signs the account in and opens the video chat tab. */
    private void videoChatTab(String account) {
        runner.launch();
        runner.run(3000);
        // The password is the account name followed by -secret. The steps sign in, skip, tap the
        // home entry and switch to the tab tagged videochat.
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=" + account
                + ";type:@kk_kk_login_password=" + account + "-secret;tap:登录;tap:跳过;tap:点这里开始你的直播;tab:videochat");
    }

    /** Ann calls Bo from the list and allows the camera and microphone. */
    private One2OneRoom annCallsBo() throws Exception {
        videoChatTab("ann");
        // tap:#0 taps the first item of the visible list, and allow grants the permission request
        // the call raised.
        runner.steps("tap:#0;allow");
        One2OneRoom room = runner.runUntil(One2OneRoom.class, 5000);
        assertNotNull(room);
        other = RoomClient.enter("bo", "bo-secret", 10002);
        // Ann's call rings Bo as he comes in
        assertTrue(until(() -> other.count(10010601) == 1));
        return room;
    }

    @Test
    public void aCallConnectsBothSidesVideoAndHangingUpEndsItOnBoth() throws Exception {
        One2OneRoom room = annCallsBo();
        other.answer(true);
        One2OneVideoLayout layout = room.findViewById(com.galmeto.pdb.R.id.one2one_video);
        // The call counts as connected once the layout's first child is a SurfaceView and Bo's
        // video log shows user 10001 joined.
        assertTrue(until(() -> layout.getChildAt(0) instanceof SurfaceView && other.video.contains("joined 10001")));
        assertTrue(AppRunner.visibleTexts(room.getWindow().getDecorView()).contains("通话中"));

        runner.steps("tap:挂断");
        // The hang-up must reach Bo as one message with tag 10010603, his video log must show
        // 10001 gone, and the room must finish.
        assertTrue(until(() -> other.count(10010603) == 1 && other.video.contains("offline 10001")));
        assertTrue(room.isFinishing());
    }

    @Test
    public void aRefusedCallTellsTheGuestAndClosesTheRoom() throws Exception {
        One2OneRoom room = annCallsBo();
        other.answer(false);
        assertTrue(until(room::isFinishing));
        assertEquals("对方拒绝了通话", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theActorTakesACallInTheirOwnRoomAndTheGuestHangsUp() throws Exception {
        videoChatTab("bo");
        runner.steps("tap:开始一对一视频;allow");
        One2OneRoom room = runner.runUntil(One2OneRoom.class, 5000);
        // Waits a second before Ann enters and another before she calls, so each side is ready for
        // the next.
        runner.run(1000);
        other = RoomClient.enter("ann", "ann-secret", 10002);
        runner.run(1000);
        other.call();
        // The answer prompt may be a dialog or a popup, so every window is searched.
        assertTrue(until(() -> AppRunner.windows().stream().anyMatch(w -> AppRunner.visibleTexts(w).contains("接听"))));
        runner.steps("tap:接听");
        assertTrue(until(() -> other.video.contains("joined 10002")));
        other.hangUp();
        assertTrue(until(room::isFinishing));
        assertEquals("通话已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnTheSmallWindowSwapsItWithTheBigOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        One2OneVideoLayout layout = new One2OneVideoLayout(activity);
        activity.setContentView(layout);
        SurfaceView remote = new SurfaceView(activity);
        SurfaceView preview = new SurfaceView(activity);
        final View[] previewNow = new View[1];
        // Keeps the surface the layout passes on each exchange, so the test can check it after the
        // swap.
        layout.setExchangeListener(surface -> previewNow[0] = surface);
        layout.setBigSurface(remote);
        layout.setLittleSurface(preview, 1);
        // The big surface is the layout's first child.
        assertSame(remote, layout.getChildAt(0));
        layout.swapSurfaces();
        assertSame(preview, layout.getChildAt(0));
        // the preview was small (status 2), so after the swap it is the big one
        assertSame(preview, previewNow[0]);
    }
}
