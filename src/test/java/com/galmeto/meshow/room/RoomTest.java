/*
 * The live room from the app's launch: enterRoom signs Ann in and runs further steps, and
 * enterBosRoom opens room 10002. A RoomClient for Bo joins or watches from the server side, to
 * check the arrival banner, the viewer count and Ann's leaving. The last test sets the
 * galmeto.roomserver property to an unreachable address, and tearDown clears it again.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.room.widget.UserInLayout;
import com.galmeto.start.AppRunner;
import com.galmeto.start.RoomClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The live room from the app's start: entering, who comes in, leaving, a room server that is down. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {
    private final AppRunner runner = new AppRunner();
    private RoomClient bo;

    @After
    public void tearDown() {
        if (bo != null) {
            bo.close();
        }
        runner.close();
        // Clears the property so later tests use the default room server.
        System.clearProperty("galmeto.roomserver");
    }

    /** Ann signs in, then opens a room: steps after the sign-in. */
    private KKRoomActivity enterRoom(String steps) {
        runner.launch();
        runner.run(3000);
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;tap:跳过;" + steps);
        // Waits up to 5000 ms for the room activity. It returns null if the room never opens.
        return runner.runUntil(KKRoomActivity.class, 5000);
    }

    /** Ann opens Bo's room as a tap on it does. */
    private KKRoomActivity enterBosRoom() {
        return enterRoom("room:10002");
    }

    private static List<String> texts(Activity activity) {
        return AppRunner.visibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void tappingARoomOnTheLiveTabShowsItsActorAndAudienceFromTheRoomServer() {
        // the hot list's first room is 兔兔's
        KKRoomActivity room = enterRoom("tap:点这里开始你的直播;tap:热门;tap:#1");
        assertNotNull(room);
        runner.run(1000);
        assertTrue(texts(room).toString(), texts(room).contains("兔兔"));
        assertTrue(texts(room).toString(), texts(room).contains("1人在看"));
    }

    @Test
    public void aSecondUserComingInIsAnnouncedAndCounted() throws Exception {
        KKRoomActivity room = enterBosRoom();
        bo = RoomClient.enter("bo", "bo-secret", 10002);
        UserInLayout banner = (UserInLayout) room.findViewById(com.galmeto.pdb.R.id.user_in);
        // Polls up to 50 times at 100 ms for the arrival banner to become visible.
        for (int i = 0; i < 50 && banner.getVisibility() != View.VISIBLE; i++) {
            runner.run(100);
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's contentText field shows Bo's arrival, and the count rises to 2 viewers.
        assertEquals("Bo 来了", banner.contentText.getText().toString());
        assertTrue(texts(room).toString(), texts(room).contains("2人在看"));
    }

    @Test
    public void backLeavesTheRoomAndClosesItsSocket() throws Exception {
        enterBosRoom();
        bo = RoomClient.enter("bo", "bo-secret", 10002);
        runner.run(1000);
        runner.steps("back");
        assertTrue(runner.current() instanceof MainActivity);
        // Polls up to 30 times at 100 ms for Bo's count for tag 10010205. The assert demands
        // exactly one.
        for (int i = 0; i < 30 && bo.count(10010205) == 0; i++) {
            runner.run(100);
        }
        assertEquals("Ann left", 1, bo.count(10010205));
    }

    @Test
    public void aRoomServerThatCannotBeReachedShowsTheNotConnectedError() {
        // Points the room server at port 1 on loopback before the room opens, so the connection
        // cannot be made.
        System.setProperty("galmeto.roomserver", "ws://127.0.0.1:1");
        KKRoomActivity room = enterBosRoom();
        runner.run(2000);
        String error = room.getString(R.string.kk_room_not_connected);
        boolean shown = false;
        // Looks through every window, the room's own included, because the error text may appear
        // in any of them.
        for (View window : AppRunner.windows()) {
            shown |= AppRunner.visibleTexts(window).contains(error);
        }
        assertTrue(shown);
    }
}
