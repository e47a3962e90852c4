/*
 * Covers asking for the mic in a room. Two tests run the app as Ann in room 10002, with Bo's
 * RoomClient as the actor answering her request, and check the texts the room shows at each stage.
 * The last test builds OnMicManager alone on a bare activity, with a RoomConnection that records
 * what it would send. It checks the rules that hold a request back and how server messages are
 * taken.
 */
package com.galmeto.meshow.room.onmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.RoomConnection;
import com.galmeto.start.AppRunner;
import com.galmeto.start.RoomClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Asking for the mic in a room: the actor sees the request, lets the user on or refuses; the mic's rules. */
@RunWith(RobolectricTestRunner.class)
public class MicTest {
    private final AppRunner runner = new AppRunner();
    /**
     * Bo's client. tearDown closes it even when an assertion fails.
     */
    private RoomClient bo;

    @After
    public void tearDown() {
        if (bo != null) {
            bo.close();
        }
        runner.close();
    }

    /**
     * Polls up to 50 times with 100 ms runs between checks; one last evaluation gives the result.
     */
    private boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            runner.run(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * Searches only the activity's own window, not the dialogs or popups over it.
     */
    private static boolean shows(Activity activity, String text) {
        return AppRunner.visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Ann in Bo's room, Bo there from his phone, Ann asks for the mic. */
    private KKRoomActivity annAsksForTheMic() throws Exception {
        runner.launch();
        runner.run(3000);
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;room:10002");
        KKRoomActivity room = runner.runUntil(KKRoomActivity.class, 5000);
        assertNotNull(room);
        bo = RoomClient.enter("bo", "bo-secret", 10002);
        // Bo is in the room (his entrance has come) before Ann asks
        assertTrue(until(() -> shows(room, "2人在看") && shows(room, "申请连麦")));
        runner.steps("tap:申请连麦");
        // the actor sees the request
        assertTrue(until(() -> bo.count(10010252) == 1));
        // Once Bo has the request, Ann's room must show the waiting text.
        assertTrue(shows(room, "等待主播同意…"));
        return room;
    }

    @Test
    public void theActorLettingTheUserOnPutsThemLiveOnTheMic() throws Exception {
        KKRoomActivity room = annAsksForTheMic();
        // answerMic(0, true) lets the first of the queue on, which is Ann.
        bo.answerMic(0, true);
        assertTrue(until(() -> shows(room, "连麦中")));
        // Tapping the leave-mic text must bring the request entry back.
        runner.steps("tap:下麦");
        assertTrue(until(() -> shows(room, "申请连麦")));
    }

    @Test
    public void theActorRefusingTellsTheUser() throws Exception {
        KKRoomActivity room = annAsksForTheMic();
        bo.answerMic(0, false);
        // The refusal tip may show in a popup or a dialog, so every window is searched.
        assertTrue(until(() -> AppRunner.windows().stream()
                .anyMatch(w -> AppRunner.visibleTexts(w).contains("主播没有让你上麦，你已离开麦序"))));
        assertTrue(shows(room, "申请连麦"));
    }

    @Test
    public void aRequestWaitsForLiveModeAndASignInAndTheServersRefusalsShowTips() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        final List<String> sent = new ArrayList<>();
        // Records each message sent, plus a "login" marker when a sign-in is asked for, so one
        // list shows both the order and that nothing was sent.
        OnMicManager mic = new OnMicManager(activity, root, new RoomConnection() {
            @Override
            public void sendMessage(String message) {
                sent.add(message);
            }

            @Override
            public void showLoginDialog() {
                sent.add("login");
            }
        }, 0);
        // Mode 1 is set before any request, so the request below sends nothing and only shows a
        // toast.
        mic.handleServerMessage(10010251, new JSONObject("{\"modeNumber\":1}"));
        mic.requestMic();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.isEmpty());
        assertEquals("主播还没有开启连麦", ShadowToast.getTextOfLatestToast());

        // live now, but a visitor is asked to sign in instead
        assertTrue(mic.handleServerMessage(10010251, new JSONObject("{\"modeNumber\":2}")));
        // Returning true means the manager took the mode message as its own.
        mic.requestMic();
        assertEquals(List.of("login"), sent);
        // the server's refusal is a tip, and the message is not taken as the mic's
        assertFalse(mic.handleServerMessage(18, new JSONObject("{}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你已经在麦序中了", ShadowToast.getTextOfLatestToast());
        // A refusal from the server must leave the mic off.
        assertFalse(mic.isMicOn());
    }
}
