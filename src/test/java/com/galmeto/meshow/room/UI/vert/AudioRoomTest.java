/*
 * Drives the app under Robolectric through sign-in into two kinds of room, chosen by live mode,
 * while scripted RoomClient users act from other connections. It checks what the room's views show
 * as those users take seats, speak, mute and leave. Each check polls the shown texts instead of
 * waiting a fixed time. Every client and the runner are closed after each test, so the next test
 * starts with nothing left open.
 */
package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.start.AppRunner;
import com.galmeto.start.RoomClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The audio room (a room of live mode 3): its seats, and who speaks on them; the mic room (live
 * mode 2): who is on its seats.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own runner and never shares
     * activities with another.
     */
    private final AppRunner runner = new AppRunner();
    /**
     * Set when a user enters. A test that closes a client itself sets the field back to null, so
     * tearDown does not close it a second time.
     */
    private RoomClient dan;
    private RoomClient gus;

    @After
    public void tearDown() {
        // tearDown also runs after a failed assertion, so clients still open are closed here
        // before the runner ends the run.
        if (dan != null) {
            dan.close();
        }
        if (gus != null) {
            gus.close();
        }
        runner.close();
    }

    /** Whether the room comes to show the text (or, shown false, to not show it). */
    private boolean until(KKRoomActivity room, String text, boolean shown) {
        // The decor view covers the whole activity window, so a text anywhere in the room counts.
        return until(room.getWindow().getDecorView(), text, shown);
    }

    /**
     * Polls up to 50 times, letting the app run 100 ms each time, so it waits about 5 s at most.
     * It stops as soon as the texts match, and one last check decides the result, so a condition
     * met on the final run still passes.
     */
    private boolean until(View view, String text, boolean shown) {
        // With shown false the condition holds once the text is gone, as when the free seat's
        // label disappears because a user sat on it.
        BooleanSupplier done = () -> AppRunner.visibleTexts(view).contains(text) == shown;
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            runner.run(100);
        }
        return done.getAsBoolean();
    }

    @Test
    public void theActorTakesTheFirstSeatAndShowsWhenHeSpeaksOrIsMuted() throws Exception {
        runner.launch();
        // Gives the launcher and the app's start-up work 3 s before the sign-in steps begin.
        runner.run(3000);
        // The room:10004,3 step opens room 10004 with live mode 3 through the app's own room
        // intent.
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;room:10004,3");
        KKRoomActivity room = runner.runUntil(KKRoomActivity.class, 5000);
        assertNotNull(room);
        // Before anyone sits, the first seat shows its label.
        assertTrue(until(room, "1号麦", true));
        dan = RoomClient.enter("dan", "dan-secret", 10004);
        // the actor takes the first seat; his phone joins the voice channel and he speaks
        assertTrue(until(room, "1号麦", false));
        // Dan speaks at volume 120, and the room must label him as speaking.
        dan.speak(120);
        assertTrue(until(room, "Dan 说话中", true));
        // A raw message with openVoice 0 from Dan's connection must make the room show him as
        // muted.
        dan.send("{\"MsgTag\":10010297,\"openVoice\":0}");
        assertTrue(until(room, "Dan 已静音", true));
        // Closing the client takes Dan out of the room. The field is cleared so tearDown skips
        // him, and the seat's label must come back.
        dan.close();
        dan = null;
        assertTrue(until(room, "1号麦", true));
    }

    @Test
    public void usersOnTheMicRoomsSeatsShowOnThemUntilTheyLeave() throws Exception {
        runner.launch();
        runner.run(3000);
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;room:10006,2");
        KKRoomActivity room = runner.runUntil(KKRoomActivity.class, 5000);
        // With live mode 2, the room's container must hold a VertMicRoom fragment.
        assertTrue(room.getSupportFragmentManager().findFragmentById(com.galmeto.pdb.R.id.kk_room_container) instanceof VertMicRoom);
        // the room takes users on the mic (10010251, on the socket's thread): the entry shows
        assertTrue(until(room, "申请连麦", true));
        // Later checks search only this seats view, so a name shown elsewhere, such as in the
        // chat, cannot pass them.
        View seats = room.findViewById(R.id.kk_mic_seats);
        // the actor comes in: he takes a seat, his phone joins the room's channel, his name shows on it
        gus = RoomClient.enter("gus", "gus-secret", 10006);
        assertTrue(until(seats, "Gus", true));
        // Dan asks for the mic from his phone and Gus lets him on: he takes the next seat
        dan = RoomClient.enter("dan", "dan-secret", 10006);
        dan.send("{\"MsgTag\":10010252}");
        // Gives the room half a second to receive Dan's request before Gus lets the first of the
        // queue on with answerMic(0, true).
        runner.run(500);
        gus.answerMic(0, true);
        assertTrue(until(seats, "Dan", true));
        // Closing Gus's client takes him out, and his name must then leave the seats view.
        gus.close();
        gus = null;
        assertTrue(until(seats, "Gus", false));
    }
}
