/*
 * Robolectric tests that drive the app from launch through the login screens to the main screen's
 * live tab, then check its bonus bar, tab titles, room lists, paging, followed-actor panel and
 * week-star row. Each test starts with signIn, which launches the runner, fills the login form and
 * returns the HomeFragment registered under the "live" tag. tearDown closes the runner after every
 * test. Answers that arrive later are awaited with until or page, which poll the runner in 200 ms
 * steps instead of sleeping. Assertions then read HomeFragment's fields (tabTitles, tabFragments,
 * currentTab, viewPager) directly.
 */
package com.galmeto.meshow.main.homeFrag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.meshow.account.StartKKLogin;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.homeFrag.adapter.HomeListAdapter;
import com.galmeto.meshow.main.rank.RankActivity;
import com.galmeto.pdb.R;
import com.galmeto.start.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The live tab's jobs, from the launcher, against the stand-in's home data. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own runner.
     */
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so the next test's launch never meets this test's app
        // still open.
        runner.close();
    }

    /** Ann signs in on the login screen and lands on the live tab. */
    private HomeFragment signIn() {
        return signIn("ann");
    }

    /** The account (its password is ACCOUNT-secret) signs in on the login screen and lands on the live tab. */
    private HomeFragment signIn(String account) {
        runner.launch();
        // Waits up to 8 s for UserLogin, then calls its button handler directly with a null view
        // instead of tapping; the account login screen is awaited next.
        runner.runUntil(UserLogin.class, 8000).kkLoginButtonClick(null);
        StartKKLogin login = runner.runUntil(StartKKLogin.class, 3000);
        ((EditText) login.findViewById(R.id.kk_kk_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.kk_kk_login_password)).setText(account + "-secret");
        // The click submits the form; the 8 s wait below covers the login round trip and the
        // switch to MainActivity.
        login.findViewById(R.id.kk_kk_login_btn).performClick();
        MainActivity main = runner.runUntil(MainActivity.class, 8000);
        // Two more seconds of app time pass so that the fragment lookup below runs after the main
        // screen has settled.
        runner.run(2000);
        // The live tab is found by its fragment tag; a missing fragment gives null, which every
        // caller dereferences at once.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("live");
    }

    /** Lets the app run until the condition holds (the stand-in has answered), at most 5 s. */
    private void until(BooleanSupplier condition) {
        // At most 25 rounds of 200 ms, that is 5 s of app time. On timeout it returns quietly, so
        // callers assert the condition themselves afterwards.
        for (int i = 0; i < 25 && !condition.getAsBoolean(); i++) {
            runner.run(200);
        }
    }

    /** The texts of the page shown, once it shows the text expected. */
    private List<String> page(HomeFragment home, String expected) {
        // Waiting for one known text means the page's rows have arrived. The texts are read again
        // afterwards, so the list returned is the final state even after a timeout.
        until(() -> AppRunner.visibleTexts(home.viewPager).contains(expected));
        return AppRunner.visibleTexts(home.viewPager);
    }

    /**
     * The list of the selected tab's fragment: tabFragments is indexed by currentTab, so this is
     * only meaningful after a tab switch has taken effect.
     */
    private static ListView list(HomeFragment home) {
        return home.tabFragments.get(home.currentTab).getListView();
    }

    @Test
    public void theBonusBarShowsWhileTheUserHasABonusToOpenAndATapOpensIt() {
        // Bo has a daily bonus: the bar shows (under the main screen's bonus popup, which back closes).
        View bar = signIn("bo").getView().findViewById(R.id.home_bonus_bar);
        // The bar turns visible only once the home data has arrived, so its visibility is awaited
        // before it is asserted.
        until(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // One script of two steps; the @ prefix names a view id here, as in the other tests.
        runner.steps("back;tap:@home_bonus_bar");
        assertEquals("领到 88 秀币", ShadowToast.getTextOfLatestToast());
        // the next one is due tomorrow: none to open, and the closed popup stays closed
        assertEquals(View.GONE, bar.getVisibility());
        // The latest dialog is the popup that back closed; opening the bonus must not bring it
        // back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hotListShowsTheRoomsByViewersAndATapOpensTheRoom() {
        HomeFragment home = signIn();
        runner.steps("tap:点这里开始你的直播;tap:热门");
        // The server's first plate, then hot, city and recommend, then the other plates.
        assertEquals("[好声音, 热门, 同城, 推荐, 舞蹈, 户外]", home.tabTitles.toString());
        // The hot tab carries tabType -1, while the last channel tab checked later carries 7.
        assertEquals(-1, home.tabFragments.get(home.currentTab).tabType);
        List<String> texts = page(home, "兔兔的直播间");
        // Row texts come in view order: the first room's name, then its viewer figure as the list
        // formats it.
        assertEquals("兔兔的直播间", texts.get(0));
        assertEquals("4.8万", texts.get(1));

        // The click goes to the roomitem2_1 view inside the list's second child, which starts the
        // room screen.
        View row = list(home).getChildAt(1);
        row.findViewById(R.id.roomitem2_1).performClick();
        // The started activity is taken from the application's shadow rather than run, so only the
        // intent's target and extras are checked.
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galmeto.kkcommon.activity.KKRoomActivity", room.getComponent().getClassName());
        // The tapped room's id and the list it was opened from travel as intent extras.
        assertEquals(20026, room.getLongExtra("roomId", 0));
        assertEquals("Hot", room.getStringExtra("enterFrom"));
    }

    @Test
    public void recommendAndChannelPagesShowTheirOwnRooms() {
        HomeFragment home = signIn();
        runner.steps("tap:点这里开始你的直播;tap:推荐");
        // page first waits until the recommend page shows a room, so the absence check below
        // cannot pass just because nothing has loaded yet.
        List<String> recommended = page(home, "安安的直播间");
        assertTrue(recommended.contains("安安的直播间"));
        assertFalse(recommended.contains("兔兔的直播间"));

        // Switching to a channel tab must show that channel's own rooms, not those left over from
        // the previous tab.
        runner.steps("tap:舞蹈");
        List<String> dance = page(home, "兔兔的直播间");
        assertTrue(dance.contains("兔兔的直播间"));
        assertFalse(dance.contains("晴天的直播间"));
    }

    @Test
    public void theEndOfAListLoadsTheNextPageAndAnEmptyChannelSaysSo() {
        HomeFragment home = signIn();
        runner.steps("tap:点这里开始你的直播;tap:热门");
        HomeListAdapter hot = (HomeListAdapter) list(home).getAdapter();
        // The first page of the hot list has 40 rooms loaded.
        assertEquals(40, hot.getLoadedCount());

        // Scrolling to the end requests the next page, and the loaded count grows by 4, from 40 to
        // 44.
        runner.steps("scroll:end");
        until(() -> hot.getLoadedCount() == 44);
        assertEquals(44, hot.getLoadedCount());
        // A second scroll finds nothing more: the end-of-list text shows while the rooms loaded
        // earlier stay listed.
        runner.steps("scroll:end");
        assertTrue(page(home, "没有更多了").contains("小美的直播间"));

        runner.steps("tap:户外");
        // The last tab has type 7 and no rooms, so its page shows the empty text and nothing else.
        assertEquals(7, home.tabFragments.get(home.currentTab).tabType);
        assertEquals("[暂时没有主播在直播]", page(home, "暂时没有主播在直播").toString());
    }

    @Test
    public void aSignedInUserSeesTheirLiveFollowsAndAVisitorNone() {
        HomeFragment home = signIn();
        // The home_my_actors panel lists followed actors who are live; it shows only after the
        // follow data arrives.
        View panel = home.getView().findViewById(R.id.home_my_actors);
        until(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(AppRunner.visibleTexts(panel).contains("3位关注在直播"));
        // After closing, the next launch shows the login screen again. Closing it there and
        // launching once more reaches the main screen without signing in.
        runner.close();

        runner.launch();
        runner.runUntil(UserLogin.class, 8000);
        runner.close();
        runner.launch();
        MainActivity main = runner.runUntil(MainActivity.class, 8000);
        runner.run(2000);
        // Without a signed-in user the panel is gone, not merely empty.
        assertEquals(View.GONE, main.findViewById(R.id.home_my_actors).getVisibility());
    }

    @Test
    public void theWeekStarRowOpensTheRankingsWithTheirUsers() {
        HomeFragment home = signIn();
        // The last step is the tap that opens RankActivity, which is awaited for up to 3 s.
        runner.steps("tap:点这里开始你的直播;tap:热门;tap:#4");
        RankActivity ranks = runner.runUntil(RankActivity.class, 3000);
        assertNotNull(ranks);
        until(() -> AppRunner.visibleTexts(ranks.findViewById(R.id.rank_list)).contains("98,000个太阳"));
        List<String> stars = AppRunner.visibleTexts(ranks.findViewById(R.id.rank_list));
        // Names carry a leading space, so the expected string includes it; index 1 holds the first
        // user's name.
        assertEquals(" 阿宝", stars.get(1));
        assertTrue(stars.contains("98,000个太阳"));

        // The other rank tab reuses the same rank_list view, so the wait is for a name that only
        // that tab shows.
        runner.steps("tap:贡献榜");
        until(() -> AppRunner.visibleTexts(ranks.findViewById(R.id.rank_list)).contains(" Ann"));
        List<String> givers = AppRunner.visibleTexts(ranks.findViewById(R.id.rank_list));
        assertEquals(" Ann", givers.get(1));
    }
}
