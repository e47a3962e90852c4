/*
 * Robolectric tests that start the app as ann, enter room 10002 with bo connected through a
 * RoomClient, and drive the gift panel through steps. They check the panel's tabs and balance; a
 * send of 20 roses that shows in the chat, starts an animation, reaches bo and lowers the balance;
 * and a send the balance cannot cover. Popup texts come from every window except the room's own.
 * The room fragment's private giftManager field is read by reflection to see whether an animation
 * plays.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.UI.base.BaseRoomFragment;
import com.galmeto.meshow.room.UI.vert.mgr.GiftManager;
import com.galmeto.start.AppRunner;
import com.galmeto.start.RoomClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Gifts in a room from the app's start: the gift panel, sending with a count, not enough money. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private final AppRunner runner = new AppRunner();
    private RoomClient bo;

    @After
    public void tearDown() {
        if (bo != null) {
            bo.close();
        }
        runner.close();
    }

    /** Ann signs in and opens Bo's room, where Bo is too (from another phone); then the steps. */
    private KKRoomActivity inBosRoom(String steps) throws Exception {
        runner.launch();
        runner.run(3000);
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;tap:跳过;room:10002");
        KKRoomActivity room = runner.runUntil(KKRoomActivity.class, 5000);
        assertNotNull(room);
        // bo enters after ann is in the room and stays connected, so his client receives the gift
        // messages sent during the test.
        bo = RoomClient.enter("bo", "bo-secret", 10002);
        runner.steps(steps);
        return room;
    }

    /** What the windows over the room show (the gift popup and its pickers). */
    private static List<String> popupTexts(KKRoomActivity room) {
        List<String> texts = new ArrayList<>();
        for (View window : AppRunner.windows()) {
            // Skipping the room's own window leaves only the popups and pickers, in window order.
            if (window != room.getWindow().getDecorView()) {
                texts.addAll(AppRunner.visibleTexts(window));
            }
        }
        return texts;
    }

    private static List<String> roomTexts(KKRoomActivity room) {
        return AppRunner.visibleTexts(room.getWindow().getDecorView());
    }

    private static GiftManager giftAnimations(KKRoomActivity room) throws Exception {
        Fragment screen = room.getSupportFragmentManager().findFragmentById(com.galmeto.pdb.R.id.kk_room_container);
        // The fragment in kk_room_container is read as a BaseRoomFragment through its private
        // giftManager field. Renaming that field breaks this test only when it runs.
        java.lang.reflect.Field field = BaseRoomFragment.class.getDeclaredField("giftManager");
        field.setAccessible(true);
        return (GiftManager) field.get(screen);
    }

    @Test
    public void theGiftButtonShowsTheGiftListByTabAndTheUsersMoney() throws Exception {
        KKRoomActivity room = inBosRoom("tap:@btn_gift");
        List<String> texts = popupTexts(room);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "热门", "豪华", "玫瑰", "10秀币", "棒棒糖", "么么哒", "1,200", "1", "Bo", "赠送")));
        assertFalse("the second tab's gifts show on their tab", texts.contains("城堡"));
    }

    @Test
    public void twentyRosesShowInTheChatPlayAndCostTheirPrice() throws Exception {
        // gift_num_edit opens the count picker, and tapping 20 chooses twenty.
        KKRoomActivity room = inBosRoom("tap:@btn_gift;tap:玫瑰;tap:@gift_num_edit;tap:20");
        assertTrue(popupTexts(room).toString(), popupTexts(room).contains("20"));
        // The send button is clicked directly in the topmost window, the gift popup.
        AppRunner.windows().get(AppRunner.windows().size() - 1).findViewById(com.galmeto.pdb.R.id.send_gift_btn).performClick();
        // Polls 20 ms at a time, for up to 1 s, until the chat line appears.
        for (int i = 0; i < 50 && !roomTexts(room).toString().contains("Ann给Bo送出20玫瑰"); i++) {
            runner.run(20);
        }
        assertTrue(roomTexts(room).toString(), roomTexts(room).toString().contains("Ann给Bo送出20玫瑰"));
        assertTrue("the gift's animation plays", giftAnimations(room).isPlaying());
        // bo.count counts the messages of that tag that bo's client received; exactly one means
        // the gift was sent once.
        assertEquals("Bo is told of the gift too", 1, bo.count(10010208));
        // 20 roses at 10 each cost 200, so 1200 becomes 1000, which the reopened panel shows as
        // "1,000".
        assertEquals(1200 - 20 * 10, AppSettings.getInstance().getMoney());
        runner.steps("tap:@btn_gift");
        assertTrue(popupTexts(room).toString(), popupTexts(room).contains("1,000"));
    }

    @Test
    public void aGiftTheMoneyCannotCoverShowsTheNotEnoughPromptAndSendsNothing() throws Exception {
        KKRoomActivity room = inBosRoom("tap:@btn_gift;tap:豪华;tap:城堡;tap:赠送");
        // The gift chosen on the second tab costs more than the 1200 balance, and the toast names
        // it.
        assertEquals("余额不足，送不了城堡", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // Nothing reaches bo, and neither the balance nor the chat changes.
        assertEquals(0, bo.count(10010208));
        assertEquals(1200, AppSettings.getInstance().getMoney());
        assertFalse(roomTexts(room).toString().contains("送出"));
    }
}
