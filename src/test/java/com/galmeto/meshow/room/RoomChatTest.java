/*
 * Robolectric tests of a live room's chat. Ann signs in through the launcher and opens room 10002,
 * and Bo joins as a second client through RoomClient. Lines typed on Ann's screen are checked in
 * her chat list and by counting messages Bo's client receives. Bo's messages and timed events are
 * checked as lines in Ann's chat list, and one test passes a gift message straight to the room
 * fragment's listener. tearDown closes Bo's client, when one was made, before the runner.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.message.MessageHandler;
import com.galmeto.meshow.room.UI.base.BaseRoomFragment;
import com.galmeto.start.AppRunner;
import com.galmeto.start.RoomClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The room's chat from the app's start: Ann in Bo's room, Bo on another phone. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {
    private final AppRunner runner = new AppRunner();
    /**
     * Stays null until enterBosRoom runs. A test that fails before then leaves nothing for
     * tearDown to close.
     */
    private RoomClient bo;

    @After
    public void tearDown() {
        if (bo != null) {
            bo.close();
        }
        runner.close();
    }

    /** Ann signs in and opens Bo's room; Bo comes in from another phone. */
    private KKRoomActivity enterBosRoom() throws Exception {
        runner.launch();
        // Waits a fixed 3000 for the login screen instead of waiting for UserLogin.
        runner.run(3000);
        // The steps also skip the new-user guide and end by opening room 10002, which is Bo's.
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;tap:跳过;room:10002");
        KKRoomActivity room = runner.runUntil(KKRoomActivity.class, 5000);
        // Bo joins only after Ann's room has opened. The 1000 run lets his arrival reach her
        // screen.
        bo = RoomClient.enter("bo", "bo-secret", 10002);
        runner.run(1000);
        return room;
    }

    /** The chat's lines as they show. */
    private static List<String> chat(Activity room) {
        // Every visible text under the chat list.
        return AppRunner.visibleTexts(room.findViewById(com.galmeto.pdb.R.id.chat_list));
    }

    private static boolean shows(Activity room, String line) {
        for (String text : chat(room)) {
            // Only the end of a line is matched, so text shown before the name does not matter:
            // "Ann:大家好" matches any line ending that way.
            if (text.endsWith(line)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aMessageTypedAndSentShowsInTheChatAndReachesTheOtherPhone() throws Exception {
        KKRoomActivity room = enterBosRoom();
        runner.steps("tap:说点什么…;type:@chat_edit=大家好;tap:@send_btn");
        assertTrue(chat(room).toString(), shows(room, "Ann:大家好"));
        // Bo's client has received exactly one message with tag 10010209.
        assertEquals(1, bo.count(10010209));
        bo.say("欢迎");
        // Gives Bo's line time to arrive before the chat is read.
        runner.run(1000);
        assertTrue(chat(room).toString(), shows(room, "Bo:欢迎"));
    }

    @Test
    public void aFollowChangesTheFanTipOnlyWhereItShows() throws Exception {
        KKRoomActivity room = enterBosRoom();
        // the tip to follow Bo comes 130 s after entering his room
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        runner.run(500);
        assertTrue(chat(room).toString(), chat(room).contains("关注主播，下次开播早知道"));
        // Bo talks on until the tip's row has scrolled away and shows his lines
        for (int i = 1; i <= 30; i++) {
            bo.say("第" + i + "句");
        }
        runner.run(2000);
        assertFalse(chat(room).toString(), chat(room).contains("关注主播，下次开播早知道"));
        // Tapping Bo's name in a chat line opens his card, where the follow is tapped.
        runner.steps("tap:Bo:;tap:关注");
        runner.run(1000);
        // With the fan tip no longer visible, no followed line replaces it, and Bo's latest line
        // is still shown.
        assertFalse(chat(room).toString(), chat(room).contains("你已关注主播"));
        assertTrue(chat(room).toString(), shows(room, "Bo:第30句"));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        KKRoomActivity room = enterBosRoom();
        runner.steps("tap:说点什么…;tap:@send_btn");
        runner.run(1000);
        // The empty send reached Bo's client as no message and left Ann's chat without any line.
        assertEquals(0, bo.count(10010209));
        assertTrue(chat(room).toString(), chat(room).isEmpty());
        // back closes the input and brings the bottom bar back
        runner.steps("back");
        assertEquals(View.GONE, room.findViewById(com.galmeto.pdb.R.id.input_layout).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(com.galmeto.pdb.R.id.bottom_layout).getVisibility());
    }

    @Test
    public void aGiftGivenInTheRoomShowsInTheChat() throws Exception {
        KKRoomActivity room = enterBosRoom();
        // The room's fragment sits in kk_room_container.
        BaseRoomFragment screen = (BaseRoomFragment) room.getSupportFragmentManager()
                .findFragmentById(com.galmeto.pdb.R.id.kk_room_container);
        // The gift is passed to the fragment's message listener directly, with its tag both in the
        // JSON and as the first argument.
        JSONObject gift = new JSONObject().put("MsgTag", 10010208).put("sUserId", 10002).put("sNickname", "Bo")
                .put("dUserId", 10003).put("dNickname", "Cy").put("giftId", 7).put("giftName", "玫瑰")
                .put("giftCount", 3).put("groupCount", 2);
        ((MessageHandler) screen.createSnsListener()).handle(10010208, gift);
        runner.run(500);
        // The line is built as sender, "给", receiver, "送出", then groupCount 2, "组", giftCount 3
        // and the gift name: "Bo给Cy送出2组3玫瑰".
        assertTrue(chat(room).toString(), shows(room, "Bo给Cy送出2组3玫瑰"));
    }
}
