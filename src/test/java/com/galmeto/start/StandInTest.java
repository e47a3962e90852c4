/*
 * Signs in through the app's own login screens against an ApiServer built from a JSON data file,
 * with the app pointed at it by the galmeto.server system property. setUp starts the server and
 * sets the property before any test launches the app. tearDown closes the runner first, then stops
 * the server, and clears the property so no later test sees this address. Both tests take the same
 * path through signIn, then read the latest toast, the screen on top and what AppSettings holds.
 */
package com.galmeto.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.StartKKLogin;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.pdb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** Sign-in from the start against the stand-in API server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class StandInTest {
    private final AppRunner runner = new AppRunner();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer("stubs/standin/api-data.json");
        // The port in the URL is whatever start(0) returns, so the address always matches this
        // server.
        System.setProperty("galmeto.server", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() throws Exception {
        runner.close();
        server.stop();
        System.clearProperty("galmeto.server");
    }

    private StartKKLogin signIn(String account, String password) {
        runner.launch();
        // A null view is passed because the click handler is called directly instead of tapping a
        // button.
        runner.runUntil(UserLogin.class, 8000).kkLoginButtonClick(null);
        StartKKLogin login = runner.runUntil(StartKKLogin.class, 3000);
        ((EditText) login.findViewById(R.id.kk_kk_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.kk_kk_login_password)).setText(password);
        login.findViewById(R.id.kk_kk_login_btn).performClick();
        return login;
    }

    @Test
    public void knownAccountSignsInToTheMainScreen() {
        StartKKLogin login = signIn("ann", "ann-secret");
        assertNotNull(runner.runUntil(MainActivity.class, 8000));
        assertEquals(login.getString(R.string.kk_room_http_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(10001L, AppSettings.getInstance().getUserId());
        assertEquals("Ann", AppSettings.getInstance().getNickname());
    }

    @Test
    public void wrongPasswordShowsItsMessageAndStays() {
        StartKKLogin login = signIn("ann", "not-her-password");
        // Gives the refused request time to answer before the toast is read; runUntil does not fit
        // here, since the screen is expected to stay the same.
        runner.run(3000);
        assertEquals(login.getString(R.string.kk_id_pwd_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(runner.current() instanceof StartKKLogin);
        assertEquals(0L, AppSettings.getInstance().getUserId());
    }
}
