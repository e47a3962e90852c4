/*
 * Runs the app's activities under Robolectric for end-to-end tests and acts as the user on them.
 * launch starts the local API and room servers when no server address is given, then opens the
 * manifest's launcher activity. run, runUntil and steps advance the main looper in 100 ms slices,
 * open each activity the app starts meanwhile through an ActivityController, and drop the finished
 * ones, so current tracks the newest live activity. steps reads a small script language into taps,
 * typing, room openings and RoomClient actions, and reports each screen with its texts and a PNG.
 * close must end every test, because the servers and the addresses it set are static.
 */
package com.galmeto.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.kkcommon.util.CommonUtils;

import standin.ApiServer;
import standin.RoomServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as Android would under Robolectric: unless -Dgalmeto.server points the app's
 * addresses somewhere, the stand-in API server is started on this machine and the addresses point
 * at it; then the manifest's launcher activity is started,
 * the main looper runs, and each activity that gets started is started in turn. Each screen that
 * opens is reported (activity and visible texts) and drawn to a PNG under target/screens.
 */
public class AppRunner {
    /**
     * Controllers in the order their activities opened. The last one's activity is on top, and
     * dropFinished and close walk the list from the end.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private Activity current;
    /**
     * Numbers the PNG files, so they sort in the order they were drawn.
     */
    private int shots;
    /**
     * The toast count already seen, so printToasts prints only when a new toast has shown.
     */
    private int toasts;
    /**
     * Static because startStandIns runs before the app exists, so servers started then are shared
     * by any runner until close stops them.
     */
    private static ApiServer server;
    private static RoomServer roomServer;
    /** Whether startStandIns set galmeto.roomserver (to its room stand-in), rather than it being given. */
    private static boolean roomAddressSet;

    /**
     * Unless -Dgalmeto.server points the app's addresses somewhere, starts the stand-in API and room
     * servers on this machine and points the addresses at them (the room server's unless
     * -Dgalmeto.roomserver is set already); true if it started them. The test
     * application (com.galmeto.meshow.TestMeshowApp) calls it before the app is made, so that no
     * request of the app's start leaves this machine.
     */
    public static boolean startStandIns() {
        // A given address wins: nothing is started, and false tells launch there is no config to
        // fetch again.
        if (System.getProperty("galmeto.server") != null) {
            return false;
        }
        try {
            server = new ApiServer("stubs/standin/api-data.json");
            // Port 0 lets the server take any free port, and the returned port goes into the
            // address.
            System.setProperty("galmeto.server", "http://127.0.0.1:" + server.start(0));
        } catch (java.io.IOException e) {
            // Start-up I/O failures are rethrown unchecked, so the test stops at once.
            throw new IllegalStateException("stand-in API server", e);
        }
        try {
            // the room server checks its users' sessions with this API server: the two start together
            roomServer = new RoomServer(server);
            // The room server is also started on a free port.
            String address = "ws://127.0.0.1:" + roomServer.start(0);
            // a room server address that is given (one where nothing listens, say) is kept; one that
            // an earlier start set and no close cleared (a test that ran without a runner) is not
            if (roomAddressSet || System.getProperty("galmeto.roomserver") == null) {
                System.setProperty("galmeto.roomserver", address);
                roomAddressSet = true;
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException("stand-in room server", e);
        }
        return true;
    }
    /**
     * The RoomClient users that steps brought in. Most steps act for the last one, as: reorders
     * them, and close closes them all.
     */
    private final List<RoomClient> visitors = new ArrayList<>();
    /** The last system screen asked for (a permission request), which allow answers. */
    /** The system screens (permission requests) not answered yet, the latest last. */
    private final List<Intent> systemScreens = new ArrayList<>();

    public Activity launch() {
        if (startStandIns()) {
            // The app was made (and asked for its remote config) before its addresses pointed
            // here: the config is fetched again, from the stand-in.
            com.galmeto.kkcommon.cfg.ConfigManager.init(RuntimeEnvironment.getApplication());
        }
        // the player's streams are the stand-in's addresses: Robolectric's media player plays any of them
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // a run that started the stand-ins again has new addresses: the analytics upload address is taken again
        Analytics.setServerUrl(ServerUrl.KK_ANALYTICS_URL.getUrl());
        com.galmeto.kkcommon.cfg.AppConfig.uploadUrl = ServerUrl.HTTP_FILE_UPLOAD_URL.getUrl();
        // The launcher intent comes from the manifest, so the run opens whichever activity the app
        // declares as its launcher.
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(launcher);
    }

    /** The stand-in API server this runner started, or null when -Dgalmeto.server points elsewhere. */
    public ApiServer server() {
        return server;
    }

    /** The activity on top. */
    public Activity current() {
        return current;
    }

    /**
     * Lets the main looper and the app's background work run for the given time, starting each
     * activity that is started meanwhile; returns the activity on top.
     */
    public Activity run(long millis) {
        // Timed by the wall clock because background threads, such as those talking to the
        // servers, run in real time while the looper only moves when told. The do-while runs at
        // least one slice even when millis is 0.
        long end = System.currentTimeMillis() + millis;
        do {
            // Each round moves the looper's clock 100 ms however little real time passed, so the
            // app's delayed work runs ahead of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // continue skips the sleep and the drop, so a chain of activity starts opens back
                // to back; the time limit still applies.
                open(next);
                continue;
            }
            // Removes activities that finished during this slice, so current falls back to the one
            // below.
            dropFinished();
            try {
                // The 20 ms pause gives background threads real time to deliver their results to
                // the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return current;
    }

    /**
     * Runs until an activity of the class is on top, or the time is up; on the way to MainActivity
     * the new-user guide is skipped.
     */
    public <T extends Activity> T runUntil(Class<T> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Checks the time between rounds, so the wait can run up to about 200 ms past the limit.
        while (!type.isInstance(current) && System.currentTimeMillis() < end) {
            // A first start's sign-in shows the new-user guide before the main screen: a run
            // heading for the main screen skips it, as the user would.
            if (type == com.galmeto.meshow.main.MainActivity.class
                    && current instanceof com.galmeto.meshow.main.NewUserGuideActivity) {
                // Taps the guide's right button to leave it.
                current.findViewById(com.galmeto.pdb.R.id.right_bt_text).performClick();
            }
            run(200);
        }
        // Returns null when the time ran out before such an activity came on top.
        return type.isInstance(current) ? type.cast(current) : null;
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        Class<? extends Activity> type;
        // A null component means an implicit intent, which no test class can open.
        if (intent.getComponent() == null) {
            // A system screen (the runtime permission request, say) is reported, not opened.
            System.out.println("[screen] system screen: " + intent.getAction());
            systemScreens.add(intent);
            return current;
        }
        try {
            // The class named in the intent must be on the test's classpath; otherwise the screen
            // is only reported.
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A screen that another part of the app brings (the room screen, say) is reported, not opened.
            System.out.println("[screen] not in this build: " + intent.getComponent().getClassName() + " " + intent.getExtras());
            return current;
        }
        // setup() takes the activity through create, start and resume until it is visible, as a
        // real start would.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        current = controller.get();
        report(current);
        return current;
    }

    private void dropFinished() {
        // Walks backward, so removing an entry does not shift the entries still to be visited.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (controllers.get(i).get().isFinishing()) {
                // A finished activity is taken through pause, stop and destroy, as the system
                // would do, so its own cleanup runs.
                controllers.remove(i).pause().stop().destroy();
            }
        }
        // The last remaining controller becomes the top, or null when none is left.
        current = controllers.isEmpty() ? null : controllers.get(controllers.size() - 1).get();
    }

    /** Destroys the activities still open, as the system does when the process ends. */
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            // An activity destroyed some other way is not driven through its lifecycle again.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
        current = null;
        // the process ends: its IM client goes with it, so the next start signs in anew, with no
        // conversations of this run (the IM SDK's client outlives a test in Robolectric's sandbox)
        com.galmeto.bangim.app.im.ImManager.getInstance().logout();
        // Runs the work the logout posted before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
        // a game room paused the choreographer (game:); the next run starts as the others do
        ShadowChoreographer.setPaused(false);
        for (RoomClient visitor : visitors) {
            visitor.close();
        }
        visitors.clear();
        // The server fields are null unless this class started the servers, so servers started by
        // others are left alone.
        if (roomServer != null) {
            try {
                roomServer.stop();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            roomServer = null;
            // An address that was given stays in place; only the one set here is cleared.
            if (roomAddressSet) {
                System.clearProperty("galmeto.roomserver");
                roomAddressSet = false;
            }
        }
        if (server != null) {
            try {
                server.stop();
            } catch (java.io.IOException e) {
                // already closed
            }
            server = null;
            // startStandIns starts the API server only when this property was absent, so clearing
            // it restores the state from before.
            System.clearProperty("galmeto.server");
        }
    }

    /**
     * Does a user's steps, separated by ';', on the screen on top (the top window: a popup window,
     * a dialog or the activity), each followed by a moment of the looper and the app's background
     * work, then reports the screen and the windows over it:
     * tap:TEXT, tap:@id_name, tap:#N (N-th item of the visible list), type:@id_name=TEXT, back,
     * wait:MS, tab:TAG (MainActivity's tab with that tag), scroll:end (the visible list or
     * RecyclerView, to its last item), room:ROOMID (opens the room as a tap on it does; room:ROOMID,3
     * an audio room, of live mode 3),
     * visit:ACCOUNT=PASSWORD (that user enters the room on top from another client of the room
     * stand-in), say:TEXT (the last such user says it in the room), im:TEXT (the last such user
     * sends this user a private message from their phone's IM client), call, answer:yes or answer:no
     * and hangup (that user calls the room's actor, takes a one-to-one call or hangs up), mic:yes
     * or mic:no (that user, the actor, lets the first of the mic queue on or refuses), speak:VOLUME
     * (that user, on an audio room's seat, speaks at that volume, 0 silence), allow
     * (the user allows what the last permission request asks), pk:ACCOUNT=PASSWORD (the last such
     * user, the room's actor, and that actor in their own room ask for a PK), redpacket:AMOUNT,COUNT[,delay]
     * (the last such user sends a red packet in the room, delayed or not), grab (the last such user
     * grabs the red packet last announced in the room), push:TYPE=ID (a tapped push notification
     * of that type, dynamic or topic, opens the main screen with it), game:ROOMID (opens that game
     * room), gift:GIFTID,COUNT[,USERID] (the last such user gives the room's actor, or that user, a gift) and putout (that
     * user, the room's actor, puts this user out of the room). A tap on a view that is not
     * enabled does nothing. type: types one character at a time; {sms} in its TEXT stands for the
     * verify code the stand-in server last sent by SMS, as the user reads it off their phone.
     */
    public void steps(String steps) {
        // A step may carry ';' only as a separator, so typed text cannot contain one.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("[step] " + step);
            // Each step is followed by 1500 ms of running unless the step sets another wait.
            long wait = 1500;
            // A step that finds nothing to act on is logged and the script goes on; any effect
            // shows in the test's own assertions.
            if (!step(step)) {
                System.out.println("[step] nothing to act on: " + step);
            }
            if (step.startsWith("wait:")) {
                // wait:MS does nothing itself; its number replaces the pause, so wait:500 runs the
                // app 500 ms.
                wait = Long.parseLong(step.substring(5).trim());
            } else if (step.startsWith("gift:")) {
                // the gift arrives at once, and its combo shows only a while
                wait = 300;
            }
            run(wait);
            printToasts();
            if (current != null) {
                report(current);
            }
            // indexOf gives -1 when there is no activity or its window is missing, so the loop
            // then reports every window from the bottom.
            View base = current == null ? null : current.getWindow().getDecorView();
            List<View> windows = windows();
            for (int i = windows.indexOf(base) + 1; i < windows.size(); i++) {
                View window = windows.get(i);
                // Windows above the activity are named popup or dialog by their class name.
                report(window, window.getClass().getSimpleName().startsWith("Popup") ? "popup" : "dialog");
            }
        }
    }

    /**
     * Returns whether the step found something to act on.
     */
    private boolean step(String step) {
        View top = topWindow();
        if (step.equals("back")) {
            if (top == null) {
                return false;
            }
            // Sends both halves of the key press, since Android acts on back at the key's release.
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        }
        if (step.startsWith("wait:")) {
            return true;
        }
        if (step.startsWith("room:")) {
            // opens a room as a tap on it in a list does (the home lists' intent); room:ID,MODE one of that live mode
            String[] room = step.substring(5).trim().split(",");
            long roomId = Long.parseLong(room[0]);
            // For example, room:10004,3 gives room id 10004 and live mode 3; without a comma the
            // mode is 0.
            int liveMode = room.length > 1 ? Integer.parseInt(room[1]) : 0;
            try {
                // The same id is passed for both the room and the actor, as the arguments stand.
                CommonUtils.startRoom(current, CommonUtils.createRoomIntent(current, roomId, roomId, 1, liveMode, "start"));
            } catch (ClassNotFoundException e) {
                return false;
            }
            return true;
        }
        if (step.startsWith("visit:")) {
            // another user (account=password) enters the room on top, from another phone
            String[] account = step.substring(6).split("=");
            try {
                // Enters the room named by the current activity's roomId extra, or 0 when it has
                // none.
                visitors.add(RoomClient.enter(account[0], account[1], current.getIntent().getLongExtra("roomId", 0)));
            } catch (Exception e) {
                System.out.println("[step] " + e);
                return false;
            }
            return true;
        }
        if (step.startsWith("game:")) {
            // opens a game (VR) room as the game room opens another (CommonUtils.enterRoom with the
            // room's type); from here frames (and so animations) run as the looper's clock goes on,
            // each in its own time, rather than to their end at once (the guide's pulse is 21 minutes)
            ShadowChoreographer.setPaused(true);
            CommonUtils.enterRoom(current, null, Long.parseLong(step.substring(5).trim()), 13, 0);
            return true;
        }
        if (step.startsWith("gift:") || step.equals("putout")) {
            // the last of the visitors gives the room's actor (or USERID) a gift (gift:GIFTID,COUNT[,USERID]), or, the
            // room's actor, puts this user out of the room
            if (visitors.isEmpty()) {
                return false;
            }
            // The user to put out is the app's own signed-in user.
            RoomClient visitor = visitors.get(visitors.size() - 1);
            if (step.equals("putout")) {
                visitor.putOut(com.galmeto.kkcommon.cfg.AppConfig.getInstance().getUserId());
            } else {
                String[] gift = step.substring(5).split(",");
                // A missing count is 1 and a missing user is 0; for example gift:5,3 gives gift 5,
                // count 3 and user 0.
                visitor.gift(Integer.parseInt(gift[0].trim()), gift.length > 1 ? Integer.parseInt(gift[1].trim()) : 1,
                        gift.length > 2 ? Long.parseLong(gift[2].trim()) : 0);
            }
            return true;
        }
        if (step.startsWith("say:")) {
            // the last of those users says something in the room
            if (visitors.isEmpty()) {
                return false;
            }
            visitors.get(visitors.size() - 1).say(step.substring(4));
            return true;
        }
        if (step.startsWith("im:")) {
            // the last of those users sends the signed-in user a private message from their phone
            if (visitors.isEmpty()) {
                return false;
            }
            visitors.get(visitors.size() - 1).privateMessage(step.substring(3));
            return true;
        }
        if (step.startsWith("push:")) {
            // a tapped push notification: the main screen opens with it, as the push receiver starts it
            String[] push = step.substring(5).split("=");
            com.galmeto.kkcommon.struct.NotifyInfo info = new com.galmeto.kkcommon.struct.NotifyInfo();
            info.msgType = push[0];
            info.newsId = info.topicId = Long.parseLong(push[1]);
            Application app = RuntimeEnvironment.getApplication();
            open(new Intent(app, com.galmeto.meshow.main.MainActivity.class).putExtra("mesObject", info));
            return true;
        }
        if (step.equals("allow")) {
            // the user allows what the permission request on top asks for (the next allow: the one under it)
            if (systemScreens.isEmpty() || current == null) {
                return false;
            }
            // Takes the latest unanswered request first, so a second allow answers the request
            // under it.
            Intent systemScreen = systemScreens.remove(systemScreens.size() - 1);
            String[] names = systemScreen.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            // Grants through the shadow application, so the app's own permission checks pass
            // afterwards.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(names);
            // Each result is 0, which is PackageManager.PERMISSION_GRANTED, one for each name.
            Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
            // Android hands the answer to the fragment that asked (PermissionRequest's), else to the activity
            boolean toFragment = false;
            for (android.app.Fragment asking : current.getFragmentManager().getFragments()) {
                try {
                    // Looks for a private field named asked; a fragment without it throws, which
                    // the catch below turns into a skip.
                    java.lang.reflect.Field asked = asking.getClass().getDeclaredField("asked");
                    asked.setAccessible(true);
                    // Only a fragment whose asked names equal the request's gets the answer, with
                    // request code 1.
                    if (java.util.Arrays.equals((String[]) asked.get(asking), names)) {
                        asking.onRequestPermissionsResult(1, names, new int[names.length]);
                        toFragment = true;
                    }
                } catch (ReflectiveOperationException e) {
                    // not a fragment that asks for permissions
                }
            }
            if (!toFragment) {
                // With no fragment claiming the request, the activity receives it as an ordinary
                // activity result.
                shadowOf(current).receiveResult(systemScreen, Activity.RESULT_OK, result);
            }
            return true;
        }
        if (step.startsWith("as:")) {
            // the visitor of that account acts in the next steps (they become the last)
            for (RoomClient visitor : visitors) {
                if (visitor.account.equals(step.substring(3))) {
                    // Returns right after moving the visitor, so the list is never changed while
                    // the loop is still walking it.
                    visitors.remove(visitor);
                    visitors.add(visitor);
                    return true;
                }
            }
            return false;
        }
        if (step.startsWith("sit:") || step.startsWith("pick:") || step.startsWith("stage:") || step.equals("leave")) {
            // the last visitor takes a date room's seat, picks a guest there, moves the date on
            // (the actor), or leaves their seat
            if (visitors.isEmpty()) {
                return false;
            }
            visitors.get(visitors.size() - 1).date(step);
            return true;
        }
        if (step.startsWith("speak:")) {
            // the last of the visitors, on a seat of an audio room, speaks at that volume (0: silence)
            visitors.get(visitors.size() - 1).speak(Integer.parseInt(step.substring(6).trim()));
            return true;
        }
        if (step.startsWith("pk:")) {
            // the last of the visitors (the room's actor) and another actor (account=password, in
            // their own room, from their phone) ask for a PK: the room stand-in matches the two
            String[] account = step.substring(3).split("=");
            try {
                // Enters with room 0, so the other actor is not in the room on top.
                RoomClient other = RoomClient.enter(account[0], account[1], 0);
                if (!visitors.isEmpty()) {    // with none, the user is the actor who asked
                    visitors.get(visitors.size() - 1).askPk();
                }
                // The other actor goes first in the list, so the last visitor, who later steps act
                // for, stays the same.
                visitors.add(0, other);
                other.askPk();
            } catch (Exception e) {
                System.out.println("[step] " + e);
                return false;
            }
            return true;
        }
        if (step.startsWith("mic:")) {
            // the last of the visitors (the actor) lets the first of the mic queue on (mic:yes) or not
            if (visitors.isEmpty()) {
                return false;
            }
            visitors.get(visitors.size() - 1).answerMic(0, step.equals("mic:yes"));
            return true;
        }
        if (step.startsWith("answer:") || step.equals("call") || step.equals("hangup")) {
            // the last of the visitors takes a one-to-one call (answer:yes or answer:no), calls the
            // room's actor, or hangs up
            if (visitors.isEmpty()) {
                return false;
            }
            RoomClient visitor = visitors.get(visitors.size() - 1);
            if (step.equals("call")) {
                visitor.call();
            } else if (step.equals("hangup")) {
                visitor.hangUp();
            } else {
                visitor.answer(step.equals("answer:yes"));
            }
            return true;
        }
        if (step.equals("grab")) {
            // the last of those users grabs the red packet last announced in the room
            try {
                // Succeeds only when the reply's TagCode is the string "0". With no visitors it
                // returns false without calling anything.
                return !visitors.isEmpty() && visitors.get(visitors.size() - 1).grabRedPacket().get("TagCode").getAsString().equals("0");
            } catch (Exception e) {
                System.out.println("[step] " + e);
                return false;
            }
        }
        if (step.startsWith("redpacket:")) {
            // the last of those users sends a red packet in the room: amount,count[,delay]
            String[] args = step.substring(10).split(",");
            try {
                // For example, redpacket:100,5,delay sends amount 100 split in 5, delayed; any
                // third argument other than delay means not delayed.
                return !visitors.isEmpty() && visitors.get(visitors.size() - 1).sendRedPacket(Long.parseLong(args[0]),
                        Integer.parseInt(args[1]), args.length > 2 && args[2].equals("delay")).get("TagCode").getAsString().equals("0");
            } catch (Exception e) {
                System.out.println("[step] " + e);
                return false;
            }
        }
        if (step.startsWith("tab:")) {
            // Needs a TabHost with the platform's tabhost id in the top activity.
            TabHost host = current == null ? null : current.findViewById(android.R.id.tabhost);
            if (host == null) {
                return false;
            }
            host.setCurrentTabByTag(step.substring(4));
            return true;
        }
        if (step.startsWith("type:@")) {
            // Splits at the first '=', so the text itself may contain '='; for example,
            // @kk_kk_login_account=ann gives the id name kk_kk_login_account and the text ann.
            int eq = step.indexOf('=');
            View field = eq < 0 ? null : findById(step.substring(6, eq));
            if (!(field instanceof TextView)) {
                return false;
            }
            String text = step.substring(eq + 1);
            if (text.contains("{sms}") && server != null) {
                // The code is read from the server this runner started; with an outside server,
                // {sms} stays as written.
                text = text.replace("{sms}", String.valueOf(server.area(standin.AccountApi.class).lastCode()));
            }
            type((TextView) field, text);
            return true;
        }
        if (step.equals("scroll:end")) {
            // Takes the first list or RecyclerView on screen, searching from the top window down.
            View list = find(v -> (v instanceof AbsListView || v instanceof RecyclerView) && onScreen(v));
            if (list instanceof AbsListView) {
                ((AbsListView) list).setSelection(((AbsListView) list).getCount() - 1);
            } else if (list != null) {
                // a RecyclerView is swiped to its end
                list.scrollBy(0, ((RecyclerView) list).computeVerticalScrollRange());
            }
            return list != null;
        }
        if (step.startsWith("tap:#")) {
            return tapItem(Integer.parseInt(step.substring(5).trim()));
        }
        if (step.startsWith("tap:")) {
            // tap:@ finds by resource id name; anything else finds by text.
            View view = step.startsWith("tap:@") ? findById(step.substring(5)) : findByText(step.substring(4));
            // A disabled view still counts as acted on, since a tap on it simply does nothing.
            if (view != null && !view.isEnabled()) {
                System.out.println("[step] not enabled, nothing happens: " + step);
                return true;
            }
            // Links are looked for only on taps by text, because an id names no part of a text.
            ClickableSpan span = step.startsWith("tap:@") ? null : spanOf(view, step.substring(4));
            if (span != null) {
                // a link in a line of text (a name in the room's chat, say) takes the tap itself
                span.onClick(view);
                return true;
            }
            return view != null && click(view);
        }
        return false;
    }

    /** The link of the view's text that covers the text tapped, if any. */
    private static ClickableSpan spanOf(View view, String text) {
        if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof Spanned)) {
            return null;
        }
        Spanned spanned = (Spanned) ((TextView) view).getText();
        // Only the first occurrence of the text is used; getSpans returns the links overlapping
        // that range.
        int at = spanned.toString().indexOf(text);
        ClickableSpan[] spans = at < 0 ? new ClickableSpan[0] : spanned.getSpans(at, at + text.length(), ClickableSpan.class);
        return spans.length == 0 ? null : spans[0];
    }

    /** Types the text into the field one character at a time, as a keyboard does, after clearing it. */
    private static void type(TextView field, String text) {
        // Clearing first means typed text always replaces what the field held.
        field.setText("");
        // A field whose text is not editable gets the whole text at once.
        if (!(field.getText() instanceof android.text.Editable)) {
            field.setText(text);
            return;
        }
        for (char c : text.toCharArray()) {
            android.text.Editable editable = (android.text.Editable) field.getText();
            // Inserts at the cursor; a missing selection (-1) becomes 0, and the position is kept
            // within the text's length.
            int at = Math.max(android.text.Selection.getSelectionEnd(editable), 0);
            editable.insert(Math.min(at, editable.length()), String.valueOf(c));
        }
    }

    /**
     * The windows that show, bottom to top: activities, dialogs and popup windows. As on a device,
     * an activity's own window is below the other windows of that activity, even those added
     * before it (a dialog shown while the activity is created).
     */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        List<View> shown = new ArrayList<>();
        try {
            // Reads the platform's private list of root views, which holds them in the order they
            // were added.
            java.lang.reflect.Field field = WindowManagerGlobal.class.getDeclaredField("mViews");
            field.setAccessible(true);
            for (View view : (List<View>) field.get(WindowManagerGlobal.getInstance())) {
                // Detached and hidden windows are left out, so only windows that show count.
                if (view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE) {
                    int at = shown.size();
                    // Worked case: a dialog shown during onCreate is added before its activity's
                    // window, giving [dialog]. The activity's window shares the dialog's token, so
                    // it is inserted at 0, giving [activity, dialog].
                    if (type(view) == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                        // A null token never matches, so windows with no token are never moved.
                        while (at > 0 && token(view) != null && token(shown.get(at - 1)) == token(view)) {
                            at--;
                        }
                    }
                    shown.add(at, view);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return shown;
    }

    private static int type(View window) {
        return window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                ? ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).type : 0;
    }

    /** The token of the activity a window (the activity's own or a dialog's) belongs to. */
    private static Object token(View window) {
        return window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                ? ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).token : null;
    }

    private View topWindow() {
        List<View> windows = windows();
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    /** The first view that matches, searching the windows from the top one down. */
    private View find(java.util.function.Predicate<View> match) {
        List<View> windows = windows();
        // Searches from the top window down, so a dialog's view wins over one under it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        // isShown also checks the ancestors, so a hidden subtree is skipped whole.
        if (!view.isShown()) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched last to first, so the child drawn on top wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view in reading order (parents before children) that takes taps. */
    private static View firstClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View findById(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Looks in the app's package first, then the platform's, for ids such as the list or tab
        // host ones.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        final int wanted = id;
        // Matches only views on screen, so a copy on a page off to the side is not taken.
        return id == 0 ? null : find(v -> v.getId() == wanted && onScreen(v));
    }

    private View findByText(String text) {
        // Tries an exact text on screen first, then an exact text anywhere (scrolled into view),
        // then a visible text that contains the wanted one.
        View exact = find(v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())) && onScreen(v));
        if (exact == null) {
            // A view below the fold of a scrolling page is scrolled into view first.
            exact = find(v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())));
            if (exact != null) {
                exact.requestRectangleOnScreen(new Rect(0, 0, exact.getWidth(), exact.getHeight()), true);
            }
        }
        return exact != null ? exact
                : find(v -> v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text) && onScreen(v));
    }

    private static boolean onScreen(View view) {
        // getGlobalVisibleRect is false for clipped views; a view not yet laid out, with width 0,
        // still counts as on screen.
        return view.getGlobalVisibleRect(new Rect()) || view.getWidth() == 0;
    }

    /**
     * Clicks the view or its nearest clickable parent; an item of a list is clicked as the list's
     * item, unless it takes the taps itself.
     */
    private static boolean click(View view) {
        // Walks up through the parents until it reaches one that is not a View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A row without its own listener is clicked as the list's item at its position, so the
            // list's item listener runs.
            if (v.getParent() instanceof AbsListView && !v.hasOnClickListeners()) {
                AbsListView list = (AbsListView) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                // a switch or check box is toggled by the tap, with no listener of its own
                return v.performClick() || v instanceof android.widget.CompoundButton;
            }
        }
        // With nothing clickable up the chain, the view itself is clicked.
        return view.performClick();
    }

    /** Taps the N-th item (0 = first) of the visible list or grid (the first that has that many). */
    private boolean tapItem(int n) {
        // Takes the first list holding more than n items, or any RecyclerView; tap:#0 needs at
        // least one item.
        View list = find(v -> (v instanceof AbsListView && ((AbsListView) v).getCount() > n || v instanceof RecyclerView)
                && onScreen(v));
        if (list instanceof AbsListView) {
            AbsListView items = (AbsListView) list;
            if (n >= items.getCount()) {
                return false;
            }
            // Children are numbered from the first visible item, so n = 5 with the first visible
            // at 3 is child 2.
            View child = items.getChildAt(n - items.getFirstVisiblePosition());
            if (child == null) {
                // An item below or above the screen is scrolled to first, as a user would.
                items.setSelection(n);
                // Idling lays the list out again after the selection, so the item's view exists.
                shadowOf(Looper.getMainLooper()).idle();
                child = items.getChildAt(n - items.getFirstVisiblePosition());
            }
            if (child == null) {
                return false;
            }
            if (items.performItemClick(child, n, items.getItemIdAtPosition(n))) {
                return true;
            }
            // A row whose parts take the taps (two rooms side by side, say): its first part.
            View target = firstClickable(child);
            return target != null && target.performClick();
        }
        if (list instanceof RecyclerView) {
            // The holder is null for an item that is not laid out, and the tap then fails.
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            if (holder == null) {
                return false;
            }
            // Prefers the first view inside the item that has a listener, falling back to the item
            // view itself.
            View target = find(holder.itemView, View::hasOnClickListeners);
            return (target != null ? target : holder.itemView).performClick();
        }
        return false;
    }

    private void printToasts() {
        int shown = ShadowToast.shownToastCount();
        // Prints only the latest toast, even when several showed since the last check.
        if (shown > toasts) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        toasts = shown;
    }

    /** Prints the screen's activity and visible texts, and draws it to target/screens. */
    public List<String> report(Activity activity) {
        return report(activity.getWindow().getDecorView(), activity.getClass().getName());
    }

    /** Prints a window's visible texts under the name, and draws it to target/screens. */
    public List<String> report(View root, String name) {
        List<String> texts = visibleTexts(root);
        System.out.println("[screen] " + name + " " + texts);
        try {
            // Sizes are at least 1, since a bitmap cannot have a zero side.
            int w = Math.max(root.getWidth(), 1);
            int h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // For example, the 3rd drawing of a.b.MainActivity goes to 03-MainActivity.png, and a
            // window reported as popup goes to NN-popup.png.
            File file = new File(dir, String.format("%02d-%s.png", ++shots, name.substring(name.lastIndexOf('.') + 1)));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[screen] drawn to " + file.getPath());
        } catch (Exception e) {
            System.out.println("[screen] not drawn: " + e);
        }
        return texts;
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view off the screen (a pager's page beside the one shown, say) is not reported.
        if (view.getVisibility() != View.VISIBLE || !onScreen(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // A password field is reported as it shows, not as typed.
                boolean password = ((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod;
                // Each character shows as a bullet, so ann-secret is reported as ten bullets.
                texts.add(password ? text.toString().replaceAll(".", "•") : text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
