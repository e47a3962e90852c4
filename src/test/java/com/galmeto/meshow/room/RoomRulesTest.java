/*
 * Checks two pieces the room relies on, without the app. A VertRoomDispatcher subclass shows that
 * a new room is held until its manager group is ready and then reaches managers by priority, and
 * that back stops at the first manager taking it. A MessageConnection that was never opened
 * reports an unsent message through its listener's onTagResult.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmeto.kkcommon.message.MessageConnection;
import com.galmeto.kkcommon.message.MessageListenerImpl;
import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.VertRoomDispatcher;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Rules the room rests on: its managers' dispatch and its socket's errors. */
@RunWith(RobolectricTestRunner.class)
public class RoomRulesTest {

    /**
     * Puts an empty manager list under group 1 and retains that group, so onNewRoom waits until
     * markGroupReady is called.
     */
    private static class Dispatcher extends VertRoomDispatcher {
        Dispatcher() {
            managersByGroup.put(1, new ArrayList<PkRoomListener>());
            retainGroup(1);
        }
    }

    /**
     * A listener with a fixed priority that logs its name plus the event. It answers back with
     * takesBack.
     */
    private static PkRoomListener manager(final int priority, final String name, final List<String> log, final boolean takesBack) {
        return new PkRoomListener() {
            @Override
            public int getPriority() {
                return priority;
            }

            @Override
            public void onNewRoom(RoomInfo roomInfo) {
                log.add(name + ":room");
            }

            @Override
            public boolean onBackPressed(boolean byUser) {
                log.add(name + ":back");
                return takesBack;
            }
        };
    }

    @Test
    public void aNewRoomWaitsForTheGroupAndReachesManagersByPriority() {
        List<String> log = new ArrayList<>();
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.addManager(manager(1, "low", log, false));
        dispatcher.addManager(manager(5, "high", log, true));
        dispatcher.onNewRoom(new RoomInfo());
        // Idling the main looper runs posted tasks. The log stays empty because the group is not
        // ready yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log.isEmpty());
        dispatcher.markGroupReady();
        shadowOf(Looper.getMainLooper()).idle();
        // The manager with priority 5 gets the room before the one with priority 1.
        assertEquals(List.of("high:room", "low:room"), log);
        // the first manager that takes back stops it there
        assertTrue(dispatcher.onBackPressed(true));
        // The last entry is the high manager's back: it took back, so the low one was never asked.
        assertEquals("high:back", log.get(log.size() - 1));
    }

    @Test
    public void aMessageThatCannotBeSentIsReportedWithItsTag() throws Exception {
        final CountDownLatch reported = new CountDownLatch(1);
        // Holds the reported msgTag and tag for the asserts once the latch is released.
        final int[] result = new int[2];
        MessageConnection connection = new MessageConnection(RuntimeEnvironment.getApplication(), new MessageListenerImpl(null) {
            @Override
            public void onTagResult(int msgTag, int tag) {
                result[0] = msgTag;
                result[1] = tag;
                reported.countDown();
            }
        });
        assertFalse(connection.isOpen());
        connection.sendMessage(MsgBuilder.chatMsg(1, 0, "hi", 0, 0));
        // The report may come from another thread, so the test waits up to 5 s on the latch
        // instead of checking right away.
        assertTrue(reported.await(5, TimeUnit.SECONDS));
        // The report carries 101 as msgTag and the chat message's tag, 10010209, as tag.
        assertEquals(101, result[0]);
        assertEquals(10010209, result[1]);
    }
}
