/*
 * Red packets driven from the app's launch: enterBosRoom signs Ann in and opens room 10002, then
 * step strings send or grab packets. For sends, a RoomClient for Bo polls his count for a message
 * tag. Ann's balance is read from AppConfig against her starting 1,200. view looks through the
 * windows from the top one down, so a shown dialog is found before the room beneath it. The last
 * two tests feed JSON straight to the delayed-packet and limits parsers, without the app.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.parser.RedPacketConfigParser;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.RedPacketConfig;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.UI.vert.mgr.DelayRedPacketParser;
import com.galmeto.meshow.room.redpackage.RedPacketActivity;
import com.galmeto.start.AppRunner;
import com.galmeto.start.RoomClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Red packets in a room from the app's start: sending, grabbing, an empty one, a delayed one. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    private final AppRunner runner = new AppRunner();
    /**
     * Set only by tests that connect Bo, so tearDown closes it only when it is non-null.
     */
    private RoomClient bo;

    @After
    public void tearDown() {
        if (bo != null) {
            bo.close();
        }
        runner.close();
    }

    /** Ann (1,200 of money) signs in and opens Bo's room, then the steps. */
    private KKRoomActivity enterBosRoom(String steps) {
        runner.launch();
        runner.run(3000);
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;tap:跳过;room:10002;" + steps);
        // Returns null if the room does not open within 5000 ms. Callers go on to read views
        // either way.
        return runner.runUntil(KKRoomActivity.class, 5000);
    }

    /** The view of that id that shows, in the windows from the top one down; null when none does. */
    private static View view(int id) {
        List<View> windows = AppRunner.windows();
        // Walks from the last window, the topmost, downward and returns the first match that
        // isShown. A hidden view with the same id in a higher window is passed over.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = windows.get(i).findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private static String text(int id) {
        // Throws a NullPointerException when no window shows the id, which is why absence is
        // checked with view and assertNull instead.
        return ((TextView) view(id)).getText().toString();
    }

    private static boolean shows(String text) {
        // True when any window, the room's own included, has this exact text among its visible
        // texts.
        for (View window : AppRunner.windows()) {
            if (AppRunner.visibleTexts(window).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sendingAPacketAnnouncesItInTheRoomAndTakesItsAmount() throws Exception {
        enterBosRoom("");
        bo = RoomClient.enter("bo", "bo-secret", 10002);
        // Sends 1000 in 3 parts with the delay switch toggled, going through the more button and
        // the red-packet entry.
        runner.steps("tap:@btn_more;tap:红包;type:@redpacket_money=1000;type:@redpacket_num=3;tap:@switch_delay;tap:@send_btn");
        // Polls up to 30 times at 100 ms until Bo's count for tag 10010800 turns nonzero. The
        // assert then demands exactly one.
        for (int i = 0; i < 30 && bo.count(10010800) == 0; i++) {
            runner.run(100);
        }
        assertEquals(1, bo.count(10010800));
        // The amount is taken from Ann's balance: 1200 - 1000 = 200.
        assertEquals(200, AppConfig.getInstance().getMoney());
        assertTrue(runner.current() instanceof KKRoomActivity);
    }

    @Test
    public void anAmountOrCountTheScreenRefusesGetsItsMessageAndSendsNothing() throws Exception {
        enterBosRoom("");
        bo = RoomClient.enter("bo", "bo-secret", 10002);
        runner.steps("tap:@btn_more;tap:红包;type:@redpacket_num=3;type:@redpacket_money=0");
        RedPacketActivity screen = (RedPacketActivity) runner.current();
        // a zero amount is cleared, and with no amount there is nothing to send
        assertEquals("", ((TextView) screen.findViewById(R.id.redpacket_money)).getText().toString());
        assertFalse(screen.findViewById(R.id.send_btn).isEnabled());
        runner.steps("type:@redpacket_money=500;tap:@send_btn");
        // An amount of 500 is refused with a toast before anything is sent.
        assertEquals("红包最少1,000币", ShadowToast.getTextOfLatestToast());
        runner.steps("type:@redpacket_money=2000;tap:@send_btn");
        // 2000 is more than Ann's 1200, so a dialog appears instead of a toast. shows finds it in
        // its own window.
        assertTrue(shows("余额不足，去充值吧"));
        // Cancel closes that dialog. 200 parts is out of range even with a valid amount of 1000.
        runner.steps("tap:取消;type:@redpacket_money=1000;type:@redpacket_num=200;tap:@send_btn");
        assertEquals("红包个数需在1到100之间", ShadowToast.getTextOfLatestToast());
        // Neither tag reached Bo and the balance is untouched, so none of the refused attempts
        // went out.
        assertEquals(0, bo.count(10010800) + bo.count(10040003));
        assertEquals(1200, AppConfig.getInstance().getMoney());
    }

    @Test
    public void aSecondUserGrabsAndIsShownTheShareTheServerGave() {
        // Dan visits and sends 1000 in 3 parts, then Ann grabs. Her share is read back as the rise
        // in her balance.
        enterBosRoom("visit:dan=dan-secret;redpacket:1000,3;tap:@grab_btn");
        long share = AppConfig.getInstance().getMoney() - 1200;
        // The share is only bounded, since the server picks it: each of 3 parts gets at least 1,
        // so one part is at most 1000 - 2 = 998.
        assertTrue(String.valueOf(share), share >= 1 && share <= 998);
        assertEquals("恭喜你抢到", text(R.id.result_title));
        // The result screen has to show the same amount the balance rose by, formatted with
        // CommonUtils.formatMoney.
        assertEquals(CommonUtils.formatMoney(share) + "币", text(R.id.result_money));
    }

    @Test
    public void aWrongCodeLetsTheUserGrabAgain() {
        // The code "0" is refused: the grab button is still shown and the balance stays at 1200.
        enterBosRoom("visit:dan=dan-secret;redpacket:1000,3;type:@verification_code_et=0;tap:@grab_btn");
        assertNotNull(view(R.id.grab_btn));
        assertEquals(1200, AppConfig.getInstance().getMoney());
    }

    @Test
    public void grabbingAPacketThatIsEmptyShowsNoneLeft() {
        // Dan's packet has one part, and Dan takes it first
        enterBosRoom("visit:dan=dan-secret;redpacket:1000,1;grab;tap:@grab_btn");
        // The result screen shows the none-left text, and Ann's balance is unchanged.
        assertEquals("手慢了，红包派完了", text(R.id.result_money));
        assertEquals(1200, AppConfig.getInstance().getMoney());
    }

    @Test
    public void aDelayedPacketCountsDownAndIsGrabbedWhenDue() {
        enterBosRoom("visit:dan=dan-secret;redpacket:1000,3,delay");
        // The delayed packet first shows a countdown of 1 to 5 seconds, with no grab button yet.
        assertTrue(text(R.id.delay_time), text(R.id.delay_time).matches("00:0[1-5]"));
        assertNull(view(R.id.grab_btn));
        // Polls up to 80 times at 100 ms, 8 s, for the grab button. The countdown must be gone
        // once it shows.
        for (int i = 0; i < 80 && view(R.id.grab_btn) == null; i++) {
            runner.run(100);
        }
        assertNull(view(R.id.delay_time));
        runner.steps("tap:@grab_btn");
        assertEquals("恭喜你抢到", text(R.id.result_title));
    }

    @Test
    public void delayedPacketsCountDownFromTheServersTimeAndOpenInOrder() {
        DelayRedPacketParser parser = new DelayRedPacketParser();
        // Times are in milliseconds against the server's systemTime of 1000, so the left times are
        // (4000 - 1000) / 1000 = 3 s and (9000 - 1000) / 1000 = 8 s.
        parser.parse("{\"TagCode\":\"0\",\"systemTime\":1000,\"list\":[{\"sendId\":\"2\",\"openTime\":9000},"
                + "{\"sendId\":\"1\",\"openTime\":4000}]}");
        List<DelayRedPacket> packets = parser.getPackets();
        // Sorting puts the packet that opens first (sendId "1") ahead, although the reply lists it
        // second.
        Collections.sort(packets);
        DelayRedPacket first = packets.get(0);
        assertEquals("1", first.sendId);
        assertEquals(3, first.getLeftTime());
        // Each tick takes one second off: after two ticks 1 s is left and the time has not ended;
        // the third tick ends it.
        first.tickSecond();
        first.tickSecond();
        assertFalse(first.isTimeEnd());
        first.tickSecond();
        assertTrue(first.isTimeEnd());
        assertEquals(8, packets.get(1).getLeftTime());
    }

    @Test
    public void theLimitsReplyIsReadUnderTheNamesTheSendScreensUse() {
        RedPacketConfigParser parser = new RedPacketConfigParser();
        // The reply's keys differ from the field names, and some values fill two fields: amount
        // goes to treasury and boxMoney, timelag to delay and delayTime, and minRichLevel to
        // needLevel and minLevel.
        parser.parse("{\"TagCode\":\"0\",\"amount\":300,\"minCount\":2,\"maxCount\":50,\"maxMoney\":9000,"
                + "\"timelag\":60,\"minRichLevel\":4,\"maxCoffers\":700}");
        RedPacketConfig config = parser.getConfig();
        assertEquals(300, config.treasury);
        assertEquals(300, config.boxMoney);
        assertEquals(2, config.minNum);
        assertEquals(50, config.maxNum);
        assertEquals(9000, config.maxAmount);
        assertEquals(60, config.delay);
        assertEquals(60, config.delayTime);
        assertEquals(4, config.needLevel);
        assertEquals(4, config.minLevel);
        assertEquals(700, config.maxTreasury);
    }
}
