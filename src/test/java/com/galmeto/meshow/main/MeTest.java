/*
 * Robolectric tests that sign in from the launcher through AppRunner and then exercise the me tab
 * and the screens it opens. They cover the profile header, visitor and logout states, the nickname
 * prompt, the daily bonus, the "more" entries, posters, playbacks, the new-user guide and debug
 * menu, and MusicService. signIn is the shared path: launch, account login, skip the guide if it
 * shows, then wait for MainActivity. Each check reads visible texts, the latest toast, views by
 * id, or the AppSettings singleton. Static settings that a test changes are reset within the same
 * test.
 */
package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.db.ConfigDatabase;
import com.galmeto.kkpush.PushPreferences;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.debug.DebugMenu;
import com.galmeto.meshow.main.mynamecard.PlayBackActivity;
import com.galmeto.meshow.main.more.ActivityListActivity;
import com.galmeto.meshow.main.more.BindGuardActivity;
import com.galmeto.meshow.main.more.CustomerServiceActivity;
import com.galmeto.meshow.main.videoedit.MusicService;
import com.galmeto.pdb.R;
import com.galmeto.start.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The me tab and the screens it opens, from the launcher, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * JUnit makes a new instance per test, so each test has its own runner. Each test calls launch
     * itself, through signIn or directly.
     */
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        // Runs after every test, even failing ones.
        runner.close();
    }

    /**
     * Signs in from the launcher; a first start shows the new-user guide first, which is skipped.
     * Returns whether the guide showed.
     */
    private boolean signIn(String account, String password) {
        // Launches the app and fails the test if the login screen does not show within 8000.
        runner.launch();
        assertNotNull(runner.runUntil(UserLogin.class, 8000));
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=" + account
                + ";type:@kk_kk_login_password=" + password + ";tap:登录");
        // Checked straight after the login tap. If the guide is up, the value returned here is
        // true.
        boolean guide = runner.current() instanceof NewUserGuideActivity;
        if (guide) {
            runner.steps("tap:跳过");
        }
        // Fails the test unless the main screen follows within 8000.
        assertNotNull(runner.runUntil(MainActivity.class, 8000));
        return guide;
    }

    private List<String> texts() {
        // All visible texts in the current activity's window, from its decor view down.
        return AppRunner.visibleTexts(runner.current().getWindow().getDecorView());
    }

    private String toast() {
        // A null toast becomes "null", and any CharSequence becomes a String, so assertEquals
        // compares text.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meTabShowsTheUsersNameMedalsMoneyAndCounts() {
        signIn("ann", "ann-secret");
        runner.steps("tab:me");
        List<String> texts = texts();
        // On failure the message lists every visible text.
        assertTrue(texts.toString(), texts.contains("Ann"));
        assertTrue(texts.contains("ID：10001"));
        assertTrue(texts.contains("勋章：新人勋章  守护勋章"));
        // Money shows with a thousands separator.
        assertTrue(texts.contains("1,200"));
        assertEquals("3", ((android.widget.TextView) runner.current().findViewById(R.id.follows_count)).getText());
        assertEquals("12", ((android.widget.TextView) runner.current().findViewById(R.id.fans_count)).getText());
    }

    @Test
    public void aVisitorsMeTabAsksForNoSessionAndTheirSettingsHaveNoLogout() {
        runner.launch();
        // Back from the login screen, without signing in, continues as a visitor.
        assertNotNull(runner.runUntil(UserLogin.class, 8000));
        runner.steps("back;tab:me");
        assertTrue(texts().contains(runner.current().getString(R.string.kk_me_login)));
        // No invalid-token toast shows, so opening the me tab made no request that needed a
        // session.
        assertFalse(runner.current().getString(R.string.kk_error_http_invalid_token).equals(toast()));
        runner.steps("tap:设置");
        // A visitor's settings list has no logout entry.
        assertFalse(texts().contains(runner.current().getString(R.string.kk_setting_logout)));
    }

    @Test
    public void settingsLogTheUserOutAndTheMeTabShowsTheVisitorsLogin() {
        signIn("ann", "ann-secret");
        runner.steps("tab:me;tap:设置;tap:退出登录");
        // Logging out returns to the main screen rather than the login screen, and the nickname
        // slot then shows the login text.
        assertTrue(runner.current() instanceof MainActivity);
        assertTrue(AppSettings.getInstance().isVisitor());
        assertEquals(runner.current().getString(R.string.kk_me_login),
                ((android.widget.TextView) runner.current().findViewById(R.id.me_nickname)).getText().toString());
    }

    @Test
    public void nicknameIsCheckedThenSavedAndTheMeTabShowsIt() {
        signIn("cy", "cy-secret");
        // The nickname prompt of a user without one: under 3 letters it can't be sent.
        runner.steps("type:@username_edit=小");
        // The prompt is searched for in every window, not only in the current activity's view
        // tree.
        View nextButton = findNext();
        assertFalse(nextButton.isEnabled());

        // Both names hold a word the check refuses. After both refusals nothing has been saved,
        // and the nickname is still "".
        runner.steps("type:@username_edit=kktv小明;tap:@next_btn");
        assertEquals(runner.current().getString(R.string.kk_user_register_account_has_sensitive_sre), toast());
        runner.steps("type:@username_edit=骗子小明;tap:@next_btn");
        assertEquals(runner.current().getString(R.string.kk_user_register_account_has_sensitive_sre), toast());
        assertEquals("", AppSettings.getInstance().getNickname());

        runner.steps("type:@username_edit=小明同学;tap:@next_btn");
        assertEquals(runner.current().getString(R.string.kk_register_nickname_ok), toast());
        runner.steps("tab:me");
        assertTrue(texts().contains("小明同学"));
    }

    private View findNext() {
        // Returns the first window root that holds the next button. If none does, the
        // AssertionError fails the test.
        for (View window : AppRunner.windows()) {
            View next = window.findViewById(R.id.next_btn);
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no nickname prompt");
    }

    @Test
    public void dailyBonusGivesItsRewardOnceADay() {
        signIn("bo", "bo-secret");
        runner.steps("tap:签到红包 1 级");
        assertEquals("领到 88 秀币", toast());
        // Bo starts with 50, and the 88 won brings him to 138.
        assertEquals(138, AppSettings.getInstance().getMoney());
        // The next one is due tomorrow: opening it today gets the limit's answer.
        runner.steps("tap:签到红包 2 级（还未到时间）");
        assertEquals(runner.current().getString(R.string.kk_bonus_limit), toast());
        // The early tap pays nothing, so the money stays 138.
        assertEquals(138, AppSettings.getInstance().getMoney());
    }

    @Test
    public void moreEntriesOpenTheirScreens() {
        signIn("ann", "ann-secret");
        runner.steps("tab:me;tap:活动");
        assertTrue(runner.current() instanceof ActivityListActivity);
        assertTrue(texts().containsAll(java.util.Arrays.asList("夏日歌会", "进行中", "新年晚会", "已结束")));

        runner.steps("back;tap:守护设备");
        assertTrue(runner.current() instanceof BindGuardActivity);
        // Selecting the tablet and deleting it leaves only the phone in the list.
        runner.steps("tap:Ann 的平板;tap:删除设备");
        assertTrue(texts().contains("Ann 的手机"));
        assertFalse(texts().contains("Ann 的平板"));
        // A touch turns the guard on.
        View guard = runner.current().findViewById(R.id.kk_bind_guard_switchbtn);
        // A raw down event at (1, 1) is sent to the switch. The run that follows gives the answer
        // time to come back before the toast is read.
        guard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        runner.run(1500);
        assertEquals(runner.current().getString(R.string.kk_count_bind_guard_safe_toast), toast());
        assertTrue(AppSettings.getInstance().isBindGuardSafe());

        // These two taps in the private-message settings store option 7 as the first option.
        runner.steps("back;tap:私信设置;tap:@two_layout;tap:@left_bt");
        assertEquals(7, AppSettings.getInstance().getFirstOption());

        runner.steps("tap:联系客服");
        assertTrue(runner.current() instanceof CustomerServiceActivity);
    }

    @Test
    public void postersAndPlaybacksShowTheUsersItems() {
        signIn("ann", "ann-secret");
        runner.steps("tab:me;tap:我的海报");
        assertTrue(texts().containsAll(java.util.Arrays.asList("封面海报", "审核失败")));
        // The second poster (passed) becomes the cover: the first one goes back to passed.
        ((android.widget.GridView) runner.current().findViewById(R.id.posters_list)).getChildAt(1)
                .findViewById(R.id.poster_layout).performClick();
        runner.run(1000);
        runner.steps("tap:设为封面海报");
        assertEquals(runner.current().getString(R.string.kk_poster_set_success), toast());
        runner.steps("back;tap:我的海报");
        // Reopening the posters shows the cover label exactly once, so the old cover lost it.
        assertEquals(1, java.util.Collections.frequency(texts(), "封面海报"));

        runner.steps("back;tap:我的回放");
        assertTrue(runner.current() instanceof PlayBackActivity);
        assertTrue(texts().containsAll(java.util.Arrays.asList("周五晚上的歌会", "评论 2 · 赞 5", "第一次直播")));
    }

    @Test
    public void firstSignInShowsTheGuideOnceAndTheDebugMenuSetsWhatItNames() throws Exception {
        // As on a first start: no guide choice kept (the database outlives a test's app).
        ConfigDatabase.getInstance().saveValueAsync("new_user_guide_page", null);
        // Queues a countdown on the same executor after the save and waits up to 10 seconds for
        // it, so sign-in starts only after the executor has reached that task.
        final java.util.concurrent.CountDownLatch saved = new java.util.concurrent.CountDownLatch(1);
        com.galmeto.kkcommon.util.BackgroundExecutor.getInstance().execute(saved::countDown);
        assertTrue(saved.await(10, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(signIn("ann", "ann-secret"));
        // After the guide shows once, its key holds "" rather than null.
        assertEquals("", ConfigDatabase.getInstance().getValue("new_user_guide_page"));

        // About: six quick taps switch the debug environment (the first sets the time they count from).
        runner.steps("tab:me;tap:关于");
        // Six down events go straight to the activity's onTouchEvent, with no delay between them.
        for (int i = 0; i < 6; i++) {
            runner.current().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        assertTrue(com.galmeto.kkcommon.cfg.AppEnvironment.debugMode);
        assertEquals("DEBUG =true", toast());
        // debugMode is static, so it is set back before the rest of the test runs.
        com.galmeto.kkcommon.cfg.AppEnvironment.debugMode = false;

        // runItem finds a menu item by its name and returns false when no item has that name, as
        // with kk-unknown below.
        assertTrue(DebugMenu.getInstance().runItem("kk-360p"));
        assertEquals(360, PushPreferences.videoResolution);
        boolean chatRoom = GlobalSettings.chatRoomMode;
        assertTrue(DebugMenu.getInstance().runItem("KK-DEBUG"));
        // This item flips chatRoomMode and shows the new value in a toast. The old value is put
        // back straight after.
        assertEquals(!chatRoom, GlobalSettings.chatRoomMode);
        assertEquals("Debug Mode = " + !chatRoom, toast());
        GlobalSettings.chatRoomMode = chatRoom;
        assertFalse(DebugMenu.getInstance().runItem("kk-unknown"));
    }

    @Test
    public void musicServicePlaysTheFileItIsGiven() throws Exception {
        File song = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        // Three bytes are enough, because the media player here does not read the content.
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Robolectric's media player accepts only data sources it has media info for. This
        // registers a 60000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        service.play(song.getPath());
        // Runs the preparation callbacks posted to the main looper, after which playback has
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isFullyCached(song.getPath()));
        assertTrue(service.isPlaying());
        service.stop();
        assertFalse(service.isPlaying());
        // stopped while it still prepares, it does not start once prepared
        service.play(song.getPath());
        // stop comes before the looper is idled, so the preparation callback runs after the stop.
        service.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlaying());
    }
}
