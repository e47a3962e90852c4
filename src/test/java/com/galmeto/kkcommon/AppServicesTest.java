/*
 * Drives the app under Robolectric against a local ApiServer and checks its shared services end to
 * end. Analytics events are held in AnalyticsStore until the server's analytics area has received
 * them. A crash is logged, reported and ends the process. The session facade mirrors AppSettings,
 * and Glide loads through OkHttp with a round crop. Each test gets a fresh server, whose address
 * reaches the app through the galmeto.server system property, and an AppRunner that launches and
 * steps the app; most tests advance the runner in short slices until the server shows the expected
 * event or a time limit passes.
 */
package com.galmeto.kkcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galmeto.analytics.AnalyticsStore;
import com.galmeto.crash.CrashHandler;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.StartKKLogin;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.pdb.R;
import com.galmeto.start.AppRunner;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.AnalyticsApi;
import standin.ApiServer;

/** The app services: analytics store and worker, crash log, session facade, glide configuration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppServicesTest {
    private final AppRunner runner = new AppRunner();
    private ApiServer server;
    /**
     * Kept so that a stopped server can be started again on the same address the app is already
     * pointed at.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer("stubs/standin/api-data.json");
        // The returned port goes into the property the app reads;
        // aRefusedSendKeepsTheEventsForTheNextOne later restarts the server on this same port.
        port = server.start(0);
        System.setProperty("galmeto.server", "http://127.0.0.1:" + port);
    }

    @After
    public void tearDown() throws Exception {
        // The runner closes before the server stops, and the property is cleared so no later test
        // inherits this address.
        runner.close();
        server.stop();
        System.clearProperty("galmeto.server");
    }

    /**
     * Launches the app and moves from the first login screen to the account login, types the given
     * credentials and taps login; callers wait for MainActivity themselves.
     */
    private void signIn(String account, String password) {
        runner.launch();
        runner.runUntil(UserLogin.class, 8000).kkLoginButtonClick(null);
        StartKKLogin login = runner.runUntil(StartKKLogin.class, 3000);
        ((EditText) login.findViewById(R.id.kk_kk_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.kk_kk_login_password)).setText(password);
        login.findViewById(R.id.kk_kk_login_btn).performClick();
    }

    /**
     * Every body the analytics area has received so far, as JSON text, so tests can search it with
     * plain substring checks.
     */
    private List<String> received() {
        List<String> events = new ArrayList<>();
        for (JsonElement event : server.area(AnalyticsApi.class).received()) {
            events.add(event.toString());
        }
        return events;
    }

    /**
     * Rows still held in the analytics store; zero means everything queued has been sent and
     * removed.
     */
    private static int stored() {
        return AnalyticsStore.getInstance(RuntimeEnvironment.getApplication()).count();
    }

    /** Waits until an event that holds the text has reached the stand-in, and the store is empty. */
    private boolean sent(String text) {
        // At most 40 rounds of 200 ms of runner time, about 8 s in all. Both conditions must hold
        // in the same round, so an event that has arrived while other events are still stored
        // keeps the loop waiting.
        for (int i = 0; i < 40; i++) {
            if (received().stream().anyMatch(e -> e.contains(text)) && stored() == 0) {
                return true;
            }
            runner.run(200);
        }
        return false;
    }

    @Test
    public void eventsOfLaunchAndSignInAreStoredThenSentAndRemoved() {
        signIn("ann", "ann-secret");
        assertNotNull(runner.runUntil(MainActivity.class, 8000));
        // the login screen opened from the splash (61), then the account login was sent (1000)
        assertTrue(received().toString(), sent("\"page\":\"61\",\"action\":\"99\""));
        assertTrue(received().toString(), sent("\"page\":\"1000\",\"action\":\"100001\",\"loginType\":\"-2\""));
        // each event carries the time the store kept it
        assertTrue(received().stream().allMatch(e -> e.contains("\"timeStamp\":")));
    }

    @Test
    public void aRefusedSendKeepsTheEventsForTheNextOne() throws Exception {
        // Repeats signIn step by step so the server can be stopped between typing and the tap; the
        // page 61 event is flushed first, so only login events are left to keep.
        runner.launch();
        runner.runUntil(UserLogin.class, 8000).kkLoginButtonClick(null);
        StartKKLogin login = runner.runUntil(StartKKLogin.class, 3000);
        assertTrue(sent("\"page\":\"61\""));
        ((EditText) login.findViewById(R.id.kk_kk_login_account)).setText("ann");
        ((EditText) login.findViewById(R.id.kk_kk_login_password)).setText("ann-secret");

        // With the server down, the login tap's events can't be delivered, so after 2 s of runner
        // time they must still be in the store.
        server.stop();
        login.findViewById(R.id.kk_kk_login_btn).performClick();
        runner.run(2000);
        int kept = stored();
        assertTrue("kept " + kept, kept > 0);

        // Events stored before this moment carry an earlier timeStamp, which tells the kept ones
        // apart from any made by the second tap.
        long restarted = System.currentTimeMillis();
        // Same port, so the address already in the property reaches the restarted server.
        server.start(port);
        login.findViewById(R.id.kk_kk_login_btn).performClick();
        assertTrue(sent("\"page\":\"1000\""));
        // the kept login events went with the next one
        assertEquals(kept, server.area(AnalyticsApi.class).received().stream().filter(e -> e.isJsonObject()
                && e.getAsJsonObject().get("page").getAsString().equals("1000")
                && e.getAsJsonObject().get("timeStamp").getAsLong() < restarted).count());
    }

    @Test
    public void aSentBatchIsDroppedButEventsNotYetDueStay() throws Exception {
        // Uses the store directly. Every callback pushes into one shared queue, so each poll takes
        // the next result in call order, and the 5 s timeout bounds each wait.
        AnalyticsStore store = AnalyticsStore.getInstance(RuntimeEnvironment.getApplication());
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        // a batched event waits 20 s before it is due; one sent at once is due now
        store.insertEvent(id -> results.add(id), "61", "{\"page\":\"61\",\"action\":\"1\"}", true);
        // insertEvent hands back the new row's id: first the waiting event's id, then the due
        // one's.
        long waiting = (Long) results.poll(5, TimeUnit.SECONDS);
        store.insertEvent(id -> results.add(id), "61", "{\"page\":\"61\",\"action\":\"2\"}", false);
        long due = (Long) results.poll(5, TimeUnit.SECONDS);
        // Only the due event (action 2) is expected in the pending batch.
        store.queryPendingAsync(batch -> results.add(batch));
        assertTrue(results.poll(5, TimeUnit.SECONDS).toString().contains("\"action\":\"2\""));
        store.trimAsync(() -> results.add("trimmed"));
        assertEquals("trimmed", results.poll(5, TimeUnit.SECONDS));
        // After the trim, the waiting row is still found (one result) while the due row is gone
        // (zero results).
        store.queryByIdAsync(found -> results.add(found.length()), waiting);
        assertEquals(1, results.poll(5, TimeUnit.SECONDS));
        store.queryByIdAsync(found -> results.add(found.length()), due);
        assertEquals(0, results.poll(5, TimeUnit.SECONDS));
        // Removes the waiting row by id; the callback confirms the delete ran.
        store.deleteById(() -> results.add("deleted"), waiting);
        assertEquals("deleted", results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashLogAndEndsTheProcess() throws Exception {
        runner.launch();
        runner.runUntil(UserLogin.class, 8000);
        // Lets every permission check pass except exit. System.exit then throws, so the crash
        // handler's exit can't end the test JVM, while other checks made while this manager is
        // installed still pass.
        SecurityManager exits = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(exits);
        try {
            // The exception goes uncaught on its own thread, so it reaches the default handler the
            // app installed; the nested cause checks that the log holds both traces.
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("player gone", new ArithmeticException("by zero"));
            });
            crashing.start();
            // Joins with a limit so that a handler that blocks can't hang the test.
            crashing.join(10000);
        } finally {
            // Removed in finally so the manager never outlives this test.
            System.setSecurityManager(null);
        }
        // ShadowProcess records the kill instead of ending the process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(sent("player gone"));
        String log = received().stream().filter(e -> e.contains("player gone")).findFirst().get();
        // a plain string: the device's lines, then the trace and the cause's own
        assertTrue(log, log.startsWith("\"") && log.contains("versionName=1.0\\n") && log.contains("MODEL="));
        assertTrue(log, log.contains("IllegalStateException: player gone") && log.contains("ArithmeticException: by zero"));
    }

    @Test
    public void aCrashWithoutThrowableGoesToThePreviousHandler() {
        runner.launch();
        List<Throwable> handed = new ArrayList<>();
        // Installed before init, so init finds it as the current default handler; it records a
        // placeholder Error, so only the number of calls matters.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handed.add(new Error("handed on")));
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        // A null throwable must be handed on once and must not kill the process.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), null);
        assertEquals(1, handed.size());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void sessionFacadeReadsAndWritesTheSignedInUsersSession() {
        signIn("ann", "ann-secret");
        assertNotNull(runner.runUntil(MainActivity.class, 8000));
        // Built after sign-in, so it reads the signed-in user's values from AppSettings.
        UserSessionFacade session = new UserSessionFacade();
        assertEquals(10001L, session.getUserId());
        assertFalse(session.isGuest());
        assertEquals(AppSettings.getInstance().getToken(), session.getAccessToken());

        // Writes go through to AppSettings; clearSession returns to a guest session with user id 0
        // and AppConfig in visitor mode.
        session.setSessionToken("renewed");
        assertEquals("renewed", AppSettings.getInstance().getToken());
        session.clearSession();
        assertTrue(session.isGuest());
        assertEquals(0L, AppSettings.getInstance().getUserId());
        assertTrue(AppConfig.getInstance().isVisitor());
    }

    @Test
    public void anAvatarLoadedThroughTheGlideConfigurationIsCroppedRound() {
        Activity screen = runner.launch();
        // The glide configuration must have replaced the URL loader with the OkHttp one.
        assertTrue(Glide.buildStreamModelLoader(GlideUrl.class, screen) instanceof OkHttpUrlLoader);
        // A one-element array lets the anonymous target hand the bitmap back to the test.
        final Bitmap[] avatar = new Bitmap[1];
        Glide.with(screen).load("http://127.0.0.1:" + port + "/images/avatar.png").asBitmap()
                .transform(new CircleCrop(screen)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        avatar[0] = resource;
                    }
                });
        // Up to 50 slices of 100 ms, stopping as soon as the bitmap arrives.
        for (int i = 0; i < 50 && avatar[0] == null; i++) {
            runner.run(100);
        }
        assertNotNull(avatar[0]);
        // the 60x40 picture becomes a circle of 40 across its middle; corners stay clear
        assertEquals(40, avatar[0].getWidth());
        assertEquals(40, avatar[0].getHeight());
        // The centre (20,20) keeps the picture's colour. The corner (0,0) lies about 28 px from
        // the centre, beyond the radius of 20, and so does (39,39), so both must be fully
        // transparent.
        assertEquals(Color.rgb(0xE0, 0x60, 0x30), avatar[0].getPixel(20, 20));
        assertEquals(0, Color.alpha(avatar[0].getPixel(0, 0)));
        assertEquals(0, Color.alpha(avatar[0].getPixel(39, 39)));
    }
}
