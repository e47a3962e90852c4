/*
 * Drives the whole app under Robolectric through AppRunner: each room test signs Ann in, opens a
 * room with inRoom, and scripts visitors, a PK and gifts as step strings before reading the room
 * activity's views. The helpers read text and visibility by view id. windowTexts gathers text from
 * every window except the room's own, which is where confirms and popups appear. Room clients that
 * a test opens directly go into actors, and tearDown closes each of them before the runner.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.pkrank.PKRankActivity;
import com.galmeto.pdb.R;
import com.galmeto.start.AppRunner;
import com.galmeto.start.RoomClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A PK of Bo's room (10002) with Eve's (10005) from the app's start, Ann watching: the panel, the
 * scores, the end (winner, punishment, draw), the PK rank.
 */
@RunWith(RobolectricTestRunner.class)
public class PkTest {
    /**
     * A semicolon-separated step script: taps by visible text, types into views given as @ and
     * their id, then a last skip tap. inRoom appends ";room:" and the room id to it.
     */
    private static final String SIGN_IN = "tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
            + "type:@kk_kk_login_password=ann-secret;tap:登录;tap:跳过";
    private final AppRunner runner = new AppRunner();
    /**
     * Filled only by tests that connect clients themselves. tearDown closes every entry, so such a
     * test never closes its own clients.
     */
    private final List<RoomClient> actors = new ArrayList<>();

    @After
    public void tearDown() {
        for (RoomClient actor : actors) {
            actor.close();
        }
        runner.close();
    }

    /** Ann signs in, opens the room, and the steps run there. */
    private KKRoomActivity inRoom(long roomId, String steps) {
        // Launches the app, then runs 3000 ms of app time so the start screens settle before the
        // sign-in steps tap anything.
        runner.launch();
        runner.run(3000);
        runner.steps(SIGN_IN + ";room:" + roomId);
        // Waits up to 5000 ms for the room activity. The assert fails here rather than later, at a
        // view lookup on a null room.
        KKRoomActivity room = runner.runUntil(KKRoomActivity.class, 5000);
        assertNotNull(room);
        runner.steps(steps);
        return room;
    }

    private static String text(Activity screen, int id) {
        // The id must name a TextView or the cast throws. An id with no view in this activity
        // gives a NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        // isShown is false when any ancestor is hidden, so a view inside a hidden PK panel counts
        // as not shown.
        return screen.findViewById(id).isShown();
    }

    /** Runs until the view shows (the PK's time is the room stand-in's, in real seconds). */
    private void runUntilShown(Activity screen, int id) {
        // Polls at most 150 times at 200 ms, up to 30 s of run time, and stops as soon as the view
        // shows. The assert after the loop fails if it never did.
        for (int i = 0; i < 150 && !shown(screen, id); i++) {
            runner.run(200);
        }
        assertTrue(shown(screen, id));
    }

    private static List<String> windowTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        for (View window : AppRunner.windows()) {
            // Skips the activity's own decor view, so only texts in other windows such as dialogs
            // and popups are collected.
            if (window != screen.getWindow().getDecorView()) {
                texts.addAll(AppRunner.visibleTexts(window));
            }
        }
        return texts;
    }

    @Test
    public void aPkThatStartsShowsBothSidesAndTheCountdownAndAGiftRaisesItsSide() {
        KKRoomActivity room = inRoom(10002, "visit:bo=bo-secret;pk:eve=eve-secret");
        assertTrue(shown(room, R.id.pk_root));
        assertEquals("Bo", text(room, R.id.left_name));
        assertEquals("Eve", text(room, R.id.right_name));
        // The countdown has to read as zero minutes and two second digits, for example "00:59".
        // The text itself is the failure message.
        assertTrue(text(room, R.id.pk_time), text(room, R.id.pk_time).matches("00:\\d\\d"));
        assertEquals("0", text(room, R.id.pk_left_num));

        // Ann's single gift lands on the left side, Bo's, because she is in Bo's room: the left
        // score goes from 0 to 10 and the right one stays 0.
        runner.steps("tap:@btn_gift;tap:玫瑰;tap:赠送");
        assertEquals("10", text(room, R.id.pk_left_num));
        assertEquals("0", text(room, R.id.pk_right_num));
    }

    @Test
    public void aGiftFromThePanelGoesToItsSideAskingFirstUntilToldNotTo() {
        KKRoomActivity room = inRoom(10002, "visit:bo=bo-secret;pk:eve=eve-secret;tap:@pk_right_gift_icon");
        // Tapping the right side's gift icon first asks for confirmation in a separate window, so
        // it is found through windowTexts.
        assertTrue(windowTexts(room).toString(), windowTexts(room).contains("确定花费10秀币送出吗？"));
        // Confirming with the no-more-reminders choice sends one gift. The second tap sends
        // another with no prompt, so the right side reaches 2 × 10 = 20.
        runner.steps("tap:确定，不再提醒;tap:@pk_right_gift_icon");
        assertFalse(windowTexts(room).contains("确定花费10秀币送出吗？"));
        assertEquals("20", text(room, R.id.pk_right_num));
        assertEquals("0", text(room, R.id.pk_left_num));
    }

    @Test
    public void atTheEndTheWinnerShowsAndTheLoserIsPunished() {
        KKRoomActivity room = inRoom(10002, "visit:bo=bo-secret;pk:eve=eve-secret;tap:@btn_gift;tap:玫瑰;tap:赠送");
        // The punishment info showing marks the PK's end. The extra 500 ms lets the result views
        // fill in before they are read.
        runUntilShown(room, R.id.dance_pk_punish_info);
        runner.run(500);
        // Bo had the only gift, 10 to 0, so the left side shows the winner and Eve on the right
        // gets the punishment text.
        assertTrue(shown(room, R.id.left_win_img));
        assertFalse(shown(room, R.id.right_win_img));
        assertTrue(shown(room, R.id.dance_left_result_win));
        assertEquals("Eve", text(room, R.id.dance_top_right_name));
        assertTrue(text(room, R.id.dance_punish_time).startsWith("惩罚时间"));
        assertEquals("跳一段舞", text(room, R.id.right_punishment));
        assertTrue(windowTexts(room).toString(), windowTexts(room).containsAll(
                java.util.Arrays.asList("PK结果", "Bo 第4名 65积分", "Eve 第10名 29积分")));
    }

    @Test
    public void equalScoresAreADraw() {
        // With no gifts the score stays 0 to 0, which must give the draw views and no winner or
        // punishment on either side.
        KKRoomActivity room = inRoom(10002, "visit:bo=bo-secret;pk:eve=eve-secret");
        runUntilShown(room, R.id.dance_pk_punish_info);
        runner.run(500);
        assertTrue(shown(room, R.id.result_a_draw));
        assertTrue(shown(room, R.id.dance_result_a_draw));
        assertFalse(shown(room, R.id.left_result_win) || shown(room, R.id.right_result_win));
        assertFalse(shown(room, R.id.dance_left_result_win) || shown(room, R.id.dance_right_result_win));
        assertFalse(shown(room, R.id.left_punishment) || shown(room, R.id.right_punishment));
    }

    @Test
    public void comingInDuringAPkShowsItWithTheRoomsOwnActorOnTheLeft() throws Exception {
        // Bo and Eve connect as clients to their own rooms and both ask for a PK, 300 ms apart,
        // before Ann ever opens a room.
        RoomClient bo = RoomClient.enter("bo", "bo-secret", 10002);
        RoomClient eve = RoomClient.enter("eve", "eve-secret", 10005);
        actors.add(bo);
        actors.add(eve);
        bo.askPk();
        Thread.sleep(300);
        eve.askPk();
        // Ann opens Eve's room (10005), although Bo asked first. The left side must still be that
        // room's own actor, Eve.
        KKRoomActivity room = inRoom(10005, "wait:500");
        assertTrue(shown(room, R.id.pk_root));
        assertEquals("Eve", text(room, R.id.left_name));
        assertEquals("Bo", text(room, R.id.right_name));
    }

    @Test
    public void thePanelsRankListsTheLadderAndLoadsMoreAtTheEnd() {
        // Tapping the progress line opens the rank list, whose texts are read from the windows
        // outside the room.
        KKRoomActivity room = inRoom(10002, "visit:bo=bo-secret;pk:eve=eve-secret;tap:@progress_line");
        List<String> texts = windowTexts(room);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("PK排行榜", "阿宝", "96分", "62分")));
        // This name is not on the first page. Scrolling to the end must load it.
        assertFalse(texts.contains("果果"));
        runner.steps("scroll:end");
        assertTrue(windowTexts(room).toString(), windowTexts(room).contains("果果"));
    }

    @Test
    public void thePkRankScreenShowsTheUsersOwnPlace() {
        runner.launch();
        runner.run(3000);
        runner.steps(SIGN_IN);
        Activity main = runner.current();
        // Starts the rank activity directly from whatever activity is current after sign-in, then
        // runs 2000 ms for it to load.
        main.startActivity(new Intent(main, PKRankActivity.class));
        runner.run(2000);
        Activity rank = runner.current();
        assertTrue(rank instanceof PKRankActivity);
        assertEquals("Ann", text(rank, R.id.name_tv));
        // Ann's own row shows her name with "--" in place of a ranking number.
        assertEquals("--", text(rank, R.id.ranking_tv));
        assertTrue(AppRunner.visibleTexts(rank.getWindow().getDecorView()).contains("阿宝"));
    }
}
