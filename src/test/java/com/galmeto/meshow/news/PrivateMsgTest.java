/*
 * A Robolectric test that signs ann in, enters room 10002, and has two RoomClient connections, bo
 * and dan, send her private messages from outside the app. It checks the unread badge, the order
 * of the conversation list, reading and answering inside a chat, and opening the chat from a
 * user's popup in the room. tearDown closes only the clients that were opened, before the runner,
 * so a failure before either enter still ends cleanly.
 */
package com.galmeto.meshow.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.pdb.R;
import com.galmeto.start.AppRunner;
import com.galmeto.start.RoomClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Private messages from the app's start: Ann in Bo's room, Bo and Dan writing from their phones. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMsgTest {
    private final AppRunner runner = new AppRunner();
    private RoomClient bo;
    private RoomClient dan;

    @After
    public void tearDown() {
        for (RoomClient client : new RoomClient[] {bo, dan}) {
            if (client != null) {
                client.close();
            }
        }
        runner.close();
    }

    private String shown() {
        // Texts of the topmost activity's whole window, joined into one string for exact
        // comparison.
        return AppRunner.visibleTexts(runner.current().getWindow().getDecorView()).toString();
    }

    @Test
    public void messagesCountOnTheRoomsBadgeTheLatestChatListsFirstAndTheChatAnswers() throws Exception {
        runner.launch();
        runner.run(3000);
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;tap:跳过;room:10002");
        Activity room = runner.runUntil(KKRoomActivity.class, 5000);
        bo = RoomClient.enter("bo", "bo-secret", 10002);
        dan = RoomClient.enter("dan", "dan-secret", 10002);
        bo.privateMessage("你好");
        runner.run(1100);    // a second later, so that Dan's chat is the latest
        dan.privateMessage("嗨");
        runner.run(500);
        // One unread message from each of two senders adds up to 2 on the room's badge.
        assertEquals("2", ((TextView) room.findViewById(R.id.chat_num)).getText().toString());

        runner.steps("tap:@btn_private_chat");    // the room's IM: the conversations
        assertEquals("[Dan, 嗨, 1, Bo, 你好, 1]", shown());
        runner.steps("tap:Bo;tap:发送");    // Bo's chat, read; nothing typed: nothing sent
        assertTrue(shown(), shown().contains("你好"));
        // Reading Bo's chat takes its one message off the badge, which leaves only Dan's.
        assertEquals("1", ((TextView) room.findViewById(R.id.chat_num)).getText().toString());
        // bo.im holds what bo received privately; an empty send must leave it empty.
        assertTrue(bo.im.isEmpty());
        runner.steps("type:@private_msg_edit=你好Bo;tap:发送");
        assertEquals("[你好Bo]", bo.im.toString());
        bo.privateMessage("在吗");    // shows at once, read as it shows
        runner.run(500);
        assertTrue(shown(), shown().endsWith("你好, 你好Bo, 在吗, 发送]"));
        runner.steps("back");    // the list again, Bo's chat the latest now
        // Bo's chat no longer shows an unread count, while Dan's 1 remains.
        assertEquals("[Bo, 在吗, Dan, 嗨, 1]", shown());

        runner.steps("back");
        // bo speaks in the room so that his name appears in the chat, where it can be tapped to
        // open his popup.
        bo.say("hi");
        runner.run(1000);
        runner.steps("tap:Bo:;tap:私聊");    // Bo's popup in the room: the chat with him
        assertTrue(shown(), shown().startsWith("[Bo, ") && shown().contains("在吗"));
    }
}
