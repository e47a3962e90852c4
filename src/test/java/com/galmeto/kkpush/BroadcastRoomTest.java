/*
 * Drives the whole app through AppRunner to sign an actor in, start a show from the home screen
 * and check it from both sides. RoomClient objects join rooms as other users, so the first test
 * checks that a viewer receives the start and end messages while its chat, gift and private
 * message reach the actor's screen. The second test works the bar's more, game and PK controls
 * until a match is shown. Every test gets a fresh runner that is closed after it, and clients are
 * closed in finally blocks so a failed assertion does not leave a connection open.
 */
package com.galmeto.kkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.push.room.MeshowVertPushFragment;
import com.galmeto.pdb.R;
import com.galmeto.start.AppRunner;
import com.galmeto.start.RoomClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The actor's push room from the home screen's start button: the show, its viewers, its PK. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastRoomTest {
    private static final String ANN = "tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
            + "type:@kk_kk_login_password=ann-secret;tap:登录;tap:跳过";
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        // Closing the runner after every test keeps one test's app and servers from carrying into
        // the next.
        runner.close();
    }

    /** Ann signs in. */
    private void signIn() {
        runner.launch();
        // Gives the launcher 3 s of app time to reach the sign-in screen before the steps look for
        // its texts.
        runner.run(3000);
        runner.steps(ANN);
    }

    /** Ann starts her show; returns her room screen once the push room holds it. */
    private KKRoomActivity startShow() {
        // The two "allow" steps answer the prompts that follow the start button, before the room
        // screen can open.
        runner.steps("tap:@actor_start;allow;allow");
        // Returns null if no room screen appears within 8 s, which the next assertion reports.
        KKRoomActivity screen = runner.runUntil(KKRoomActivity.class, 8000);
        assertNotNull(screen);
        // Only the push fragment in kk_room_container proves the room is the actor's own show and
        // not a viewer's room.
        Fragment room = screen.getSupportFragmentManager().findFragmentById(com.galmeto.pdb.R.id.kk_room_container);
        assertTrue(String.valueOf(room), room instanceof MeshowVertPushFragment);
        return screen;
    }

    /**
     * Polls every 100 ms, up to 50 times (5 s), and stops early once the count reaches atLeast. It
     * returns the last count even if that is still short, so the caller's assertion decides.
     */
    private static long count(RoomClient client, int msgTag, long atLeast) throws InterruptedException {
        for (int i = 0; i < 50 && client.count(msgTag) < atLeast; i++) {
            Thread.sleep(100);
        }
        return client.count(msgTag);
    }

    @Test
    public void anActorsShowStartsAndEndsForTheViewersAndTheViewersChatAndGiftsReachTheActor() throws Exception {
        signIn();
        // The viewer joins room 10001 before the show starts, so it is already there when the
        // start message is sent.
        RoomClient bo = RoomClient.enter("bo", "bo-secret", 10001);
        try {
            KKRoomActivity screen = startShow();
            runner.run(6000);    // the push address, the socket, the countdown, then the start (10010210)
            // The server's state string is the assertion message, so a failure shows what the
            // server saw.
            assertTrue(runner.server().toString(), count(bo, 30000001, 1) >= 1);    // "Ann开播了"

            bo.say("你好");
            bo.gift(1, 1, 0);
            runner.run(2000);
            assertTrue(ShadowToast.showedToast("Ann开播了"));    // the actor's own room shows it too
            String shown = AppRunner.visibleTexts(screen.getWindow().getDecorView()).toString();
            assertTrue(shown, shown.contains("你好"));
            // The gift appears on the actor's screen as the sender's name together with the gift's
            // name.
            assertTrue(shown, shown.contains("Bo") && shown.contains("玫瑰"));
            bo.privateMessage("在吗");    // a private message counts on the bar's badge
            runner.run(500);
            // One private message makes the badge read exactly "1".
            assertEquals("1", ((android.widget.TextView) screen.findViewById(R.id.chat_num)).getText().toString());

            runner.steps("back");    // the show ends: the push room leaves its room
            runner.run(2000);
            // Exactly 2, since the start and the end each sent one message with this tag.
            assertEquals(2, count(bo, 30000001, 2));    // "Ann结束了直播"
        } finally {
            bo.close();
        }
    }

    @Test
    public void theBarsGameRunsAndThePkPanelsPkEntryMatchesTheActorWithAnotherAndThePkShows() throws Exception {
        signIn();
        KKRoomActivity screen = startShow();
        runner.run(6000);
        // This second client joins only after the show has run for 6 s.
        RoomClient eve = RoomClient.enter("eve", "eve-secret", 10005);
        try {
            runner.steps("tap:@btn_more;tap:麦克风开;back;tap:@btn_more");    // the more popup's mic switch
            List<View> windows = AppRunner.windows();
            // The newest window is the popup just opened, so its texts come from the last entry.
            String more = AppRunner.visibleTexts(windows.get(windows.size() - 1)).toString();
            assertTrue(more, more.contains("麦克风关"));
            runner.steps("tap:游戏");    // its game entry: the game popup
            windows = AppRunner.windows();
            String games = AppRunner.visibleTexts(windows.get(windows.size() - 1)).toString();
            assertTrue(games, games.contains("你画我猜"));
            runner.steps("tap:你画我猜");    // sent (10010421); the room's answer makes the game run
            runner.run(1000);
            runner.steps("back;tap:@btn_pk");
            // While the game runs, the PK button only shows this toast and opens no panel.
            assertEquals("游戏中,不能PK", ShadowToast.getTextOfLatestToast());
            // Ending the game through the game popup is what lets the PK button open its panel
            // below.
            runner.steps("tap:@btn_more;tap:游戏;tap:不玩游戏");
            runner.run(1000);
            runner.steps("back");
            runner.steps("tap:@btn_pk");    // the bar's PK button: the PK panel (UserListPanel)
            runner.run(500);
            runner.steps("tap:PK");         // its PK entry: PkManager asks for a match (10010505)
            runner.run(500);
            String matching = AppRunner.visibleTexts(screen.getWindow().getDecorView()).toString();
            assertTrue(matching, matching.contains("匹配中"));    // the actor's match button
            // The second client asks too, so the server can pair the two.
            eve.askPk();
            runner.run(3000);
            assertTrue(count(eve, 10010501, 1) >= 1);    // the stand-in paired Ann and Eve: their PK started
            String shown = AppRunner.visibleTexts(screen.getWindow().getDecorView()).toString();
            assertTrue(shown, shown.contains("VS") && shown.contains("Eve"));    // the PK panel: Ann against Eve
            assertTrue(shown, !shown.contains("匹配中"));    // the match button went with the match
        } finally {
            eve.close();
        }
    }
}
