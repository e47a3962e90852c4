/*
 * Drives the whole app from its launch through AppRunner: it signs in, opens game room 60001 and,
 * when asked, brings a second account in from another phone. The tests then check chat, danmaku,
 * gift combos, the first-visit guide, switching rooms and leaving. Views are read back as their
 * visible texts by id, so each assertion pins what a user would see and in what order. Actions are
 * given to the runner as a semicolon-separated script of steps.
 */
package com.galmeto.game.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galmeto.start.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The game (VR) room from the app's start: Ann in Bo's game room 60001, another user on another phone. */
@RunWith(RobolectricTestRunner.class)
public class GameRoomTest {
    /**
     * One runner per test instance; tearDown closes it after every test.
     */
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    /** Ann signs in and opens the game room; the account (if any) comes in from another phone. */
    private RoomActivity enter(String account) throws Exception {
        runner.launch();
        // Lets 3000 ms of app time pass so the start screen is done before the login script taps
        // anything.
        runner.run(3000);
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;tap:跳过;game:60001");
        // Waits up to 5000 ms of run time for the room screen to become current.
        RoomActivity room = runner.runUntil(RoomActivity.class, 5000);
        if (account != null) {
            // The visiting account signs in with its name followed by -secret, the same pattern as
            // the first account's password.
            runner.steps("visit:" + account + "=" + account + "-secret");
        }
        return room;
    }

    private static List<String> texts(Activity room, int id) {
        return AppRunner.visibleTexts(room.findViewById(id));
    }

    @Test
    public void chatShowsInTheHorizontalChatAndAsDanmaku() throws Exception {
        RoomActivity room = enter("dan");
        runner.steps("type:@kk_game_chat_input=大家好;tap:@kk_game_chat_send;say:欢迎");
        // The horizontal chat holds one line per message, with a space after the colon; the
        // danmaku lines have none.
        assertEquals(List.of("Ann: 大家好", "Dan: 欢迎"), texts(room, R.id.kk_game_chat_list));
        // each danmaku line shows for both eyes
        assertEquals(List.of("Ann:大家好", "Ann:大家好", "Dan:欢迎", "Dan:欢迎"), texts(room, R.id.kk_vr_danma_parent));
    }

    @Test
    public void theSameGiftInARowCountsUpInOneComboAndAnotherGiftStartsAnother() throws Exception {
        RoomActivity room = enter("dan");
        runner.steps("gift:1,1;gift:1,1;gift:1,1");
        // Three hits of the same gift stay in one combo that counts up to x3, and each combo shows
        // twice, like the danmaku.
        assertEquals(List.of("Dan", "给Bo送出玫瑰", "x3", "Dan", "给Bo送出玫瑰", "x3"), texts(room, R.id.kk_vr_combo_container));
        runner.steps("gift:2,2");
        // A different gift opens a second combo instead of adding to the first one.
        assertEquals(List.of("Dan", "给Bo送出玫瑰", "x3", "Dan", "给Bo送出玫瑰", "x3",
                "Dan", "给Bo送出棒棒糖", "2 x1", "Dan", "给Bo送出棒棒糖", "2 x1"), texts(room, R.id.kk_vr_combo_container));
        runner.run(5000);
        // After 5000 ms with no further hit, both combos have gone.
        assertTrue("a combo goes a while after its last hit", texts(room, R.id.kk_vr_combo_container).isEmpty());
    }

    @Test
    public void theGuideShowsOnTheFirstVisitOnlyAndSwitchingEntersAnotherLiveGameRoom() throws Exception {
        // No second account comes in, so entering shows only the first-visit guide.
        RoomActivity room = enter(null);
        assertTrue(texts(room, R.id.kk_vr_guide_parent).toString(),
                texts(room, R.id.kk_vr_guide_parent).contains("转动手机看全景，点击屏幕可以打开聊天"));
        // 12000 ms of run time lets the guide's countdown run out.
        runner.run(12000);
        assertTrue("the guide goes when its count is down", texts(room, R.id.kk_vr_guide_parent).isEmpty());
        // 60002 is the only other live game room (60003 is not live)
        runner.steps("tap:换一个");
        // Switching starts a new RoomActivity and ends the old one, so the runner's current screen
        // is read rather than room.
        RoomActivity next = (RoomActivity) runner.current();
        assertEquals(60002, next.getRoomId());
        assertTrue(room.isFinishing() || room.isDestroyed());
        assertTrue(texts(next, R.id.kk_game_actor).toString(), texts(next, R.id.kk_game_actor).get(0).startsWith("月月"));
        // The guide does not come back in the second room, because this is no longer the first
        // visit.
        assertTrue(texts(next, R.id.kk_vr_guide_parent).isEmpty());
    }

    @Test
    public void leavingAsksFirstAndTheRoomsActorPuttingTheUserOutClosesTheRoom() throws Exception {
        RoomActivity room = enter("bo");
        runner.steps("back");
        // The back key asks for confirmation instead of leaving at once, and cancelling keeps the
        // room open.
        assertTrue(windowShows("确定要退出房间吗？"));
        runner.steps("tap:取消");
        assertFalse(room.isFinishing());
        runner.steps("putout");
        assertTrue(windowShows("你已被请出房间"));
        // The put-out dialog alone does not finish the room; only its button does.
        assertFalse(room.isFinishing());
        runner.steps("tap:知道了");
        assertTrue(room.isFinishing() || room.isDestroyed());
    }

    /**
     * Searches every window, since dialogs lie outside the activity's own view tree.
     */
    private static boolean windowShows(String text) {
        for (View window : AppRunner.windows()) {
            if (AppRunner.visibleTexts(window).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
