/*
 * Checks the gold tasks end to end and in one adapter alone. Most tests sign Ann in through
 * `asAnn` and then read the text of every window through `texts`. They compare coin totals and
 * task rows before and after each claim. The room test advances two clocks, the runner's and the
 * main looper's, to cross a stage of the room's countdown. The last test builds the check-in day
 * adapter without any activity, binds each cell by hand and taps it, and records which taps reach
 * the sign-in listener.
 */
package com.galmeto.meshow.goldtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.TaskInfo;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.pdb.R;
import com.galmeto.start.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The gold tasks from the app's start: the task center, claiming rewards, the room's task count. */
@RunWith(RobolectricTestRunner.class)
public class GoldTaskTest {
    /**
     * One runner per test instance, closed after each test.
     */
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        // Runs after failures too, so no app outlives its test.
        runner.close();
    }

    /** Ann signs in from the launcher, then the steps. */
    private void asAnn(String steps) {
        // Ann's sign-in is repeated in every test because each test starts a new app; the extra
        // steps run only once MainActivity is up.
        runner.launch();
        assertNotNull(runner.runUntil(UserLogin.class, 8000));
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录");
        assertNotNull(runner.runUntil(MainActivity.class, 8000));
        runner.steps(steps);
    }

    private List<String> texts() {
        // Collects the texts of all windows in order, so rows in a dialog and rows in the main
        // window both count.
        List<String> texts = new ArrayList<>();
        for (View window : AppRunner.windows()) {
            texts.addAll(AppRunner.visibleTexts(window));
        }
        return texts;
    }

    private static String toast() {
        // valueOf turns a missing toast into the text "null", so a comparison fails with a
        // readable value.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMeTabsMoneyPanelOpensTheTasksAndCoinsOfTheStandIn() {
        asAnn("tab:me;tap:任务中心");
        assertTrue(runner.current() instanceof GoldTaskActivity);
        // Checks the 1,200 coins, a finished phone-binding task worth 50 that can be claimed
        // (1/1), and an unfinished recharge task (0/1).
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("1,200", "绑定手机", "+50 金币", "1/1", "领取",
                "充值任意金额", "0/1", "未完成")));
        // the check-in is on its own tab: the day's first list signed ann in, her third day in a row
        runner.steps("tap:签到");
        // The check-in tab shows a three-day streak, today's 20-coin reward to claim, and day four
        // still ahead.
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("已连续签到 3 天", "20", "领取", "第04天")));
    }

    @Test
    public void claimingAFinishedTaskAddsItsRewardOnceAndAgainIsRefused() {
        asAnn("tab:me;tap:任务中心;tap:领取");
        // Claiming the 50-coin task gives 1,200 + 50 = 1,250, and its button turns to claimed.
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("1,250", "已领取")));
        // The refusal text is read from the app's resources, so the assert follows whatever that
        // string says.
        String refused = runner.current().getString(R.string.kk_gold_task_claim_refused);
        // Tapping the already-claimed button must only produce the refusal toast.
        runner.steps("tap:已领取");
        assertEquals(refused, toast());
        // an unfinished task is refused the same way; the coins stay
        runner.steps("tap:未完成");
        assertEquals(refused, toast());
        assertTrue(texts().contains("1,250"));
        // today's check-in cell claims the day's reward
        runner.steps("tap:签到;tap:领取");
        // Today's check-in reward of 20 lifts 1,250 to 1,270.
        assertTrue(texts().toString(), texts().contains("1,270"));
    }

    @Test
    public void theRoomsTaskCountCountsDownThenReceivesTheStagesCoins() {
        asAnn("room:10002");
        KKRoomActivity room = runner.runUntil(KKRoomActivity.class, 5000);
        assertNotNull(room);
        TextView count = (TextView) room.findViewById(R.id.gold_count_txt);
        TextView money = (TextView) room.findViewById(R.id.gold_money_txt);
        // The task count panel shows as soon as the room opens.
        assertEquals(View.VISIBLE, room.findViewById(R.id.gold_task_count_ly).getVisibility());
        // the first stage's 5 seconds, on the room server's clock and on the app's
        runner.run(6000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, money.getVisibility());
        assertEquals("5", money.getText().toString());
        runner.steps("tap:@gold_task_count_ly");
        // Tapping while coins are shown collects them, and the toast names the 5 coins.
        assertEquals("领到 5 金币", toast());
        // the next stage counts down from its 30 seconds; a tap meanwhile opens the tasks, where
        // the room's gold task is done now
        assertEquals(View.GONE, money.getVisibility());
        String left = count.getText().toString();
        // The next countdown reads 00:00 to 00:39, which covers a fresh 30-second stage.
        assertTrue(left, left.matches("00:[0-3]\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The mm:ss texts have a fixed width, so string order equals time order: "00:28" sorts
        // before "00:30". Two seconds of looper time must lower the count.
        assertTrue(left + " then " + count.getText(), count.getText().toString().compareTo(left) < 0);
        runner.steps("tap:@gold_task_count_ly");
        // The tasks screen shows 1,200 + 5 = 1,205 coins and the room's gold task done (1/1).
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("1,205", "在直播间领一次看播金币", "1/1")));
    }

    @Test
    public void aVisitorsTaskCountAsksThemToLogIn() {
        runner.launch();
        assertNotNull(runner.runUntil(UserLogin.class, 8000));
        // Backing out of the login screen leaves the app as a visitor before the room is entered.
        runner.steps("back;room:10002");
        KKRoomActivity room = runner.runUntil(KKRoomActivity.class, 5000);
        assertNotNull(room);
        runner.run(1000);
        // After a second, a visitor's count shows the can-receive text instead of a countdown.
        assertEquals(room.getString(R.string.kk_gold_task_can_receive),
                ((TextView) room.findViewById(R.id.gold_count_txt)).getText().toString());
        runner.steps("tap:@gold_task_count_ly");
        assertTrue(texts().toString(), texts().contains(room.getString(R.string.kk_login_first)));
    }

    @Test
    public void checkInDaysShowSignedTodayAndLaterDaysAndOnlyTodaysUnclaimedCellClaims() {
        final List<String> claims = new ArrayList<>();
        // The day adapter is built straight from the item adapter on the application context; no
        // activity is involved.
        GoldTaskAdapter days = new GoldTaskRelativeItemAdapter(RuntimeEnvironment.getApplication()).createDayAdapter();
        // Each tap that reaches the listener is recorded as "activityId/day".
        days.setSignInListener((activityId, day) -> claims.add(activityId + "/" + day));
        CheckInInfo checkIn = new CheckInInfo();
        // Four days with rewards 10, 15, 20 and 25. Days 1 to 3 are signed, today is day 3, and
        // signStatus is 1.
        checkIn.id = 10000027;
        checkIn.dayRewards = new ArrayList<>(Arrays.asList(10, 15, 20, 25));
        checkIn.signedDays = new ArrayList<>(Arrays.asList(1, 2, 3));
        checkIn.currentDay = 3;
        checkIn.signStatus = 1;
        days.setTaskInfo(checkIn);
        // Days 1 and 2 read claimed. Today's signed-but-unclaimed day 3 reads claim. Day 4 shows
        // only its label. Of the four taps, only day 3's reaches the listener.
        assertEquals(Arrays.asList("已领取", "已领取", "领取", "第04天"), statuses(days, claims));
        assertEquals(Collections.singletonList("10000027/3"), claims);

        // the claim's answer turns the check-in's task to claimed: no cell claims any more
        TaskInfo claimed = new TaskInfo();
        claimed.id = 10000027;
        // Same id as the check-in, with status 2, which updateRewardStatus applies to today's
        // cell.
        claimed.status = 2;
        claims.clear();
        days.updateRewardStatus(Collections.singletonList(claimed));
        assertEquals(Arrays.asList("已领取", "已领取", "已领取", "第04天"), statuses(days, claims));
        assertTrue(claims.isEmpty());
    }

    /** Each day cell's status text, each cell tapped once. */
    private static List<String> statuses(GoldTaskAdapter days, List<String> claims) {
        // The parent is used only for inflating the cells.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < days.getItemCount(); i++) {
            // A fresh holder is made for every position, so no binding left over from another day
            // can leak into the text read.
            android.support.v7.widget.RecyclerView.ViewHolder holder = days.onCreateViewHolder(parent, 0);
            days.onBindViewHolder(holder, i);
            statuses.add(((TextView) holder.itemView.findViewById(R.id.status_tv)).getText().toString());
            // Clicks item_body, the part the listener depends on.
            holder.itemView.findViewById(R.id.item_body).performClick();
        }
        return statuses;
    }
}
