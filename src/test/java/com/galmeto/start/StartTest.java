/*
 * Checks the app's start from the launcher, with each test beginning from a fresh launch through
 * AppRunner and tearDown closing it. The first launch leaves the app in a state where the next
 * launch in the same test opens on MainActivity instead of UserLogin. The tab test uses this
 * launch, close, launch order to reach the main screen. Taps go through performClick on the app's
 * own views. Results are read from ShadowToast, the tab bar, and events posted on the EventBus.
 */
package com.galmeto.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;

import com.galmeto.meshow.account.StartKKLogin;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.tab.NavigationTabBar;
import com.galmeto.pdb.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The start's jobs, each from the launcher as Android runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void firstLaunchAsVisitorShowsLoginAndALaterOneTheMainScreen() {
        runner.launch();
        assertNotNull("first launch: login screen", runner.runUntil(UserLogin.class, 8000));
        // Closing and launching again within one test is what makes the second launch a later one.
        runner.close();

        runner.launch();
        assertNotNull("later launch: main screen", runner.runUntil(MainActivity.class, 8000));
    }

    @Test
    public void loginRefusesAnEmptyAccountOrPassword() {
        runner.launch();
        UserLogin login = runner.runUntil(UserLogin.class, 8000);
        login.kkLoginButtonClick(null);
        StartKKLogin kkLogin = runner.runUntil(StartKKLogin.class, 3000);
        assertNotNull(kkLogin);

        // Both fields are still empty here, and the account is checked before the password.
        kkLogin.findViewById(R.id.kk_kk_login_btn).performClick();
        assertEquals(kkLogin.getString(R.string.kk_login_account_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) kkLogin.findViewById(R.id.kk_kk_login_account)).setText("ann");
        kkLogin.findViewById(R.id.kk_kk_login_btn).performClick();
        assertEquals(kkLogin.getString(R.string.kk_login_password_empty), ShadowToast.getTextOfLatestToast());
        // After both refusals the login screen is still the one on top.
        assertTrue(runner.run(500) instanceof StartKKLogin);
    }

    @Test
    public void mainScreenOpensWithItsTabsAndSwitchesBetweenThem() {
        runner.launch();
        // This first launch only puts the app in its later-launch state; the login screen it shows
        // is not used.
        runner.runUntil(UserLogin.class, 8000);
        runner.close();
        runner.launch();
        MainActivity main = runner.runUntil(MainActivity.class, 8000);
        NavigationTabBar tabs = main.findViewById(R.id.tablayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTab());
        assertTrue(AppRunner.visibleTexts(main.getWindow().getDecorView()).contains("我的"));

        final List<String> changes = new ArrayList<>();
        // register returns the key that unregister needs, and the listener is removed before
        // asserting so it does not outlive this test.
        String key = EventBus.getInstance().register(new EventBus.MessageListener() {
            @Override
            public void onMsg(NetEvent event) {
                // Only events with this tag are collected; the test expects their string value to
                // be the name of the selected tab.
                if (event.getTag() == -65472) {
                    changes.add(event.getStringValue());
                }
            }
        });
        ((ViewGroup) tabs).getChildAt(tabs.indexOf("news")).performClick();
        runner.run(300);
        EventBus.getInstance().unregister(key);
        assertEquals(tabs.indexOf("news"), tabs.getSelectedTab());
        // Only the last collected value is compared, so earlier events with the tag cannot fail
        // the test.
        assertEquals("news", changes.get(changes.size() - 1));
        runner.report(main);
    }
}
