/*
 * Runs MsgDynamicDao through one ordered life on a single database: save, replace, page by time,
 * mark read, move and drop the unread-count row, then delete. Every message comes from the message
 * helper with account user 1, so every query, mark and delete names user 1. Each assertion reads
 * what the earlier steps left, so the steps cannot be reordered or split into separate tests.
 */
package com.galmeto.kkcommon.message.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galmeto.kkcommon.struct.DynamicMessage;
import com.galmeto.kkcommon.struct.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The posts' messages as MsgDynamicDao keeps them in the message database. */
@RunWith(RobolectricTestRunner.class)
public class MsgDynamicDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The content is derived from the id, so message 2 reads "msg 2" until a later save replaces
     * it with "edited".
     */
    private static DynamicMessage message(long msgId, long time, long dynamicId) {
        DynamicMessage msg = new DynamicMessage();
        msg.accountUserId = 1;
        msg.msgId = msgId;
        msg.time = time;
        msg.dynamicId = dynamicId;
        msg.content = "msg " + msgId;
        return msg;
    }

    /**
     * Keeps only the msgIds in query order, so one string such as "[3, 2, 0, 1]" checks both
     * membership and order.
     */
    private static List<Long> ids(List<Message2> msgs) {
        List<Long> ids = new ArrayList<>();
        for (Message2 m : msgs) {
            ids.add(m.msgId);
        }
        return ids;
    }

    @Test
    public void messageStoreKeepsPostMessagesAndPagesThemBackByTime() throws Exception {
        MsgDynamicDao dao = new MsgDynamicDao(context);
        ArrayList<Message2> msgs = new ArrayList<>();
        msgs.add(message(1, 100, 7));
        msgs.add(message(2, 200, 7));
        msgs.add(message(3, 300, 8));
        assertTrue(dao.saveMessages(msgs));
        // saveMessages empties the list it was given, so the same list is reused for the replacing
        // save below.
        assertTrue(msgs.isEmpty());
        // a message saved again under its id replaces the one kept
        DynamicMessage again = message(2, 200, 7);
        again.content = "edited";
        msgs.add(again);
        dao.saveMessages(msgs);
        // The second argument is the time the count row had before; later calls pass 200 and then
        // 250 to move it, and with no row yet this one only adds the row at 200 with count 3.
        dao.upsertUnreadCount(1, 0, 200, 3);
        List<Message2> all = dao.queryMessages(1, 1000, 10);
        // newest first; at one time the message comes before the unread count row (msgId 0)
        assertEquals("[3, 2, 0, 1]", ids(all).toString());
        assertEquals("edited", ((DynamicMessage) all.get(1)).content);
        assertEquals(3, ((DynamicMessage) all.get(2)).unreadCount);
        // the page before time 200 holds the count row at 200, not the message
        assertEquals("[0, 1]", ids(dao.queryMessages(1, 200, 10)).toString());
        // A limit of 1 keeps only the newest row, message 3 at time 300.
        assertEquals("[3]", ids(dao.queryMessages(1, 1000, 1)).toString());

        // read marks: the count of messages newly marked
        assertEquals(2, dao.markReadFlag(1, 7));
        // The same post marked a second time has nothing left unread.
        assertEquals(0, dao.markReadFlag(1, 7));
        // A one-element array lets the lambda store its result; -1 means the callback has not come
        // yet.
        int[] marked = {-1};
        dao.markReadAsync(result -> marked[0] = result, 1, 8);
        // Polls every 20 ms, 50 times at most, about one second in all, because the mark runs off
        // this thread.
        for (int i = 0; i < 50 && marked[0] < 0; i++) {
            Thread.sleep(20);
        }
        // Post 8 holds only message 3, so one message is newly marked.
        assertEquals(1, marked[0]);

        // the count row moves with its time, and goes at 0
        dao.upsertUnreadCount(1, 200, 250, 5);
        // At time 250 the count row sorts between message 3 at 300 and message 2 at 200.
        assertEquals("[3, 0, 2, 1]", ids(dao.queryMessages(1, 1000, 10)).toString());
        dao.upsertUnreadCount(1, 250, 260, 0);
        assertEquals("[3, 2, 1]", ids(dao.queryMessages(1, 1000, 10)).toString());

        assertTrue(dao.deleteByMsg(1, 3));
        assertFalse(dao.deleteByMsg(1, 3));
        // Deleting by user removes messages 1 and 2 and leaves nothing for the final query.
        assertTrue(dao.deleteByUser(1));
        assertTrue(dao.queryMessages(1, 1000, 10).isEmpty());
    }
}
