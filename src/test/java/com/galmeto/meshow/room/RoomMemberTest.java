/*
 * Member popups and lists in room 10002, driven from the app's launch: each test signs Ann in and
 * scripts visitors, chat and taps. It then reads the visible texts of the topmost window, which is
 * where a popup or list opens. The report test checks what the RoomUsersApi area of the runner's
 * server recorded.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.RoomUsersApi;

/** A room's member popup from the app's start: Ann taps Bo's name in the chat of Bo's room. */
@RunWith(RobolectricTestRunner.class)
public class RoomMemberTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    /** Ann in Bo's room, Bo says something, Ann taps his name: his popup. */
    private List<String> openBosPopup() {
        runner.launch();
        runner.run(3000);
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;tap:跳过;room:10002;visit:bo=bo-secret;say:你好;tap:Bo:");
        List<View> windows = AppRunner.windows();
        // The last window is the topmost one, the member popup just opened.
        return AppRunner.visibleTexts(windows.get(windows.size() - 1));
    }

    @Test
    public void aNameTappedInTheChatOpensTheMemberPopupAndAFollowReachesTheMeTab() {
        List<String> popup = openBosPopup();
        assertTrue(popup.toString(), popup.containsAll(List.of("Bo", "ID:10002", "关注", "私聊")));
        runner.steps("tap:关注");
        List<View> windows = AppRunner.windows();
        assertTrue(AppRunner.visibleTexts(windows.get(windows.size() - 1)).contains("已关注"));
        // Ann followed 3 users before; the me tab counts Bo now
        runner.steps("back;back;tab:me");
        assertTrue(runner.current() instanceof MainActivity);
        List<String> me = AppRunner.visibleTexts(runner.current().getWindow().getDecorView());
        // On the me tab the follow count is the text just before its label in the visible order.
        // Ann's 3 earlier follows plus Bo make 4.
        assertEquals(me.toString(), "4", me.get(me.indexOf("关注") - 1));
    }

    @Test
    public void theAudienceListShowsWhoIsInTheRoomAndOpensAMembersPopup() {
        runner.launch();
        runner.run(3000);
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;tap:跳过;room:10002;visit:bo=bo-secret;tap:2人在看");
        List<View> windows = AppRunner.windows();
        List<String> audience = AppRunner.visibleTexts(windows.get(windows.size() - 1));
        // The whole list is compared in order: the title with a count of 2, then Ann and Bo.
        assertEquals(List.of("观众(2)", "Ann", "Bo"), audience);
        // one more comes in while the list shows: it counts them
        runner.steps("visit:cy=cy-secret");
        windows = AppRunner.windows();
        // The title's count rises to 3 while the list is still open, with no reopening.
        assertTrue(AppRunner.visibleTexts(windows.get(windows.size() - 1)).contains("观众(3)"));
        runner.steps("tap:Bo");
        windows = AppRunner.windows();
        assertTrue(AppRunner.visibleTexts(windows.get(windows.size() - 1)).contains("ID:10002"));
    }

    @Test
    public void theRankEntryShowsTheRoomsStarAndRichListsByAmount() {
        runner.launch();
        runner.run(3000);
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;tap:跳过;room:10002;tap:@kk_room_guest_rank");
        List<View> windows = AppRunner.windows();
        assertTrue(AppRunner.visibleTexts(windows.get(windows.size() - 1)).containsAll(List.of("明星榜", "Bo", "98,000")));
        runner.steps("tap:富豪榜;wait:500");
        windows = AppRunner.windows();
        List<String> rich = AppRunner.visibleTexts(windows.get(windows.size() - 1));
        // The larger amount has to be listed before the smaller one: 52,000 ahead of 1,300.
        assertTrue(rich.toString(), rich.indexOf("52,000") >= 0 && rich.indexOf("52,000") < rich.indexOf("1,300"));
        runner.steps("tap:Ann");
        windows = AppRunner.windows();
        // Tapping a name in the list opens that member's popup, here Ann's with ID 10001.
        assertTrue(AppRunner.visibleTexts(windows.get(windows.size() - 1)).contains("ID:10001"));
    }

    @Test
    public void aReportSendsTheReasonPicked() {
        openBosPopup();
        runner.steps("tap:···;tap:广告骚扰");
        // One report reaches the server, with reason "2" for the picked choice and Bo's id as
        // target.
        List<JsonObject> reports = runner.server().area(RoomUsersApi.class).reports();
        assertEquals(1, reports.size());
        assertEquals("2", reports.get(0).get("reason").getAsString());
        assertEquals("10002", reports.get(0).get("toUserId").getAsString());
        // Reporting leaves Ann in the room.
        assertTrue(runner.current() instanceof KKRoomActivity);
    }
}
