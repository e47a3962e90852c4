/*
 * Launches the app once and lets the first screen settle. If an account is given and that screen
 * is UserLogin, it opens account login, fills in the form, reports it and presses the button. Any
 * steps then run from whatever screen is on top, and the final screen is printed and reported. The
 * runner is closed in finally, so a step that throws still ends the app.
 */
package com.galmeto.start;

import android.app.Activity;
import android.widget.EditText;

import com.galmeto.meshow.account.StartKKLogin;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.pdb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the app from its launcher under Robolectric, against the stand-in API
 * server on this machine (unless -Dgalmeto.server points elsewhere). Every screen that opens is printed
 * and drawn to target/screens. With -Dstart.account and -Dstart.password it signs in on the login
 * screen with them, as a user would. -Dstart.steps takes a user's steps (see AppRunner.steps),
 * done in order from the first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        AppRunner runner = new AppRunner();
        try {
            runner.launch();
            Activity screen = runner.run(4000);
            String account = System.getProperty("start.account");
            // Without an account, or when the first screen is not UserLogin, login is skipped;
            // StartTest shows that a later launch opens straight on MainActivity.
            if (account != null && screen instanceof UserLogin) {
                ((UserLogin) screen).kkLoginButtonClick(null);
                StartKKLogin login = runner.runUntil(StartKKLogin.class, 3000);
                ((EditText) login.findViewById(R.id.kk_kk_login_account)).setText(account);
                ((EditText) login.findViewById(R.id.kk_kk_login_password)).setText(System.getProperty("start.password", ""));
                // The form is reported before the click, while it still holds what was typed.
                runner.report(login);
                login.findViewById(R.id.kk_kk_login_btn).performClick();
                screen = runner.run(4000);
            }
            String steps = System.getProperty("start.steps");
            if (steps != null) {
                runner.steps(steps);
                // The steps may open another screen, so the screen on top is read again.
                screen = runner.current();
            }
            System.out.println("[start] on top: " + (screen == null ? "nothing" : screen.getClass().getName()));
            if (screen != null) {
                runner.report(screen);
            }
        } finally {
            runner.close();
        }
    }
}
