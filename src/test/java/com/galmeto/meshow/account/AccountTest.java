/*
 * Robolectric tests that drive the whole app from its launcher through an AppRunner to check phone
 * sign-in, validation of the phone number, logging during sign-in, and password retrieval. setUp
 * launches the app and waits for UserLogin, and tearDown closes the runner, so each test starts on
 * the login screen. The steps scripts are semicolon-separated commands: "tap:" takes a visible
 * text or an "@id", and "type:@id=value" fills a field. Assertions read the latest toast, the
 * current activity and AppSettings.
 */
package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppEnvironment;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.galmeto.meshow.retrievepw.VerifyCodeActivity;
import com.galmeto.pdb.R;
import com.galmeto.start.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;

/** Phone sign-in and password retrieval, from the launcher, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit creates a new test-class instance for each test method, so each test gets its own
     * runner.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() {
        runner.launch();
        // The test fails here if UserLogin is not current within 8000.
        assertNotNull(runner.runUntil(UserLogin.class, 8000));
    }

    @After
    public void tearDown() {
        // Runs after every test, including failing ones, so the next test's launch does not meet a
        // runner that is still open.
        runner.close();
    }

    private String toast() {
        // The latest toast is a CharSequence, or null when none has shown. String.valueOf turns it
        // into a String, or into "null", so assertEquals against a resource String compares text
        // rather than object types.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneSignInTakesTheCodeSentAndRefusesAWrongOne() {
        // 000000 is the wrong code, typed after a code was requested for the phone.
        runner.steps("tap:手机登录;type:@edit_phone=13800000001;tap:@get_verify_code;"
                + "type:@edit_verify_code=000000;tap:@login_btn");
        assertEquals(runner.current().getString(R.string.kk_error_code), toast());
        // After the refusal the user is still on the phone sign-in screen.
        assertTrue(runner.current() instanceof StartPhoneLogin);

        // Going by the test name, {sms} is the code that was sent. Only the code changes; the
        // phone number stays in its field from the first steps.
        runner.steps("type:@edit_verify_code={sms};tap:@login_btn");
        assertNotNull(runner.runUntil(MainActivity.class, 8000));
        // Signing in by phone ends as user 10001, the same id that account "ann" gets in the other
        // tests.
        assertEquals(10001L, AppSettings.getInstance().getUserId());
        assertFalse(AppSettings.getInstance().isVisitor());
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedBeforeAnythingIsSent() {
        runner.steps("tap:手机登录;type:@edit_phone=1380000");
        // A 7-digit number leaves the get-code button disabled, so nothing can be requested from
        // this screen.
        assertFalse(runner.current().findViewById(R.id.get_verify_code).isEnabled());
        // With the phone field on the forgot-password screen still empty, the get-code tap is
        // refused with the phone hint as its toast.
        runner.steps("back;tap:更多登录方式;tap:美秀账号登录;tap:忘记密码;tap:获取验证码");
        assertTrue(runner.current() instanceof ForgotPassWordActivity);
        assertEquals(runner.current().getString(R.string.kk_phone_login_phone_hint), toast());
        runner.steps("type:@kk_forgot_pwd_phone=1380000;tap:获取验证码");
        assertEquals(runner.current().getString(R.string.kk_error_not_phone), toast());
        // No code was recorded for any of the three attempts, which shows none of them reached the
        // server.
        assertNull(runner.server().area(AccountApi.class).lastCode());
    }

    @Test
    public void withTheLogOnASignInLogsNoPassword() {
        // the about screen's switch turns the log on
        AppEnvironment.debugMode = true;
        try {
            runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                    + "type:@kk_kk_login_password=ann-secret;tap:登录");
            // Polls in at most 40 rounds of run(200), the same 8000 the other waits use, and stops
            // as soon as the sign-in has set the user id.
            for (int i = 0; i < 40 && AppSettings.getInstance().getUserId() != 10001L; i++) {
                runner.run(200);
            }
            assertEquals(10001L, AppSettings.getInstance().getUserId());
            // The request body is logged with the username field, but nothing in the log holds the
            // password text.
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("\"username\":\"ann\"")));
            assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("ann-secret")));
        } finally {
            AppEnvironment.debugMode = false;
        }
    }

    @Test
    public void retrievedPasswordReplacesTheOldOne() {
        runner.steps("tap:更多登录方式;tap:美秀账号登录;tap:忘记密码;"
                + "type:@kk_forgot_pwd_phone=13800000001;tap:获取验证码;type:@edt_input=12a45");
        VerifyCodeActivity verify = (VerifyCodeActivity) runner.current();
        TextView code = verify.findViewById(R.id.edt_input);
        // The typed "12a45" keeps only its digits, so the field holds "1245".
        assertEquals("1245", code.getText().toString());
        assertFalse(verify.findViewById(R.id.nextButton).isEnabled());

        // This resets the password to new-secret, which returns the user to the account login
        // screen, and then tries the old password there.
        runner.steps("type:@edt_input={sms};tap:@nextButton;type:@kk_reset_pwd_edit=new-secret;tap:确定;"
                + "type:@kk_kk_login_account=ann;type:@kk_kk_login_password=ann-secret;tap:登录");
        assertEquals(runner.current().getString(R.string.kk_id_pwd_wrong), toast());
        runner.steps("type:@kk_kk_login_password=new-secret;tap:登录");
        assertNotNull(runner.runUntil(MainActivity.class, 8000));
        assertEquals(10001L, AppSettings.getInstance().getUserId());
    }
}
