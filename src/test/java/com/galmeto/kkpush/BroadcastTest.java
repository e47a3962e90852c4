/*
 * Checks the broadcasting side under Robolectric. It covers fetching push and socket addresses for
 * a room, the PK record popup after two room clients ran a PK, the preview controller starting and
 * stopping a push, the bar popups reporting taps, and the PCM capture and player. Callbacks are
 * recorded as short strings in lists such as told, so each assertion compares what was heard and
 * in which order. Tests that need a signed-in actor drive the login screens by their labels with
 * AppRunner.steps and then wait for MainActivity.
 */
package com.galmeto.kkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.AudioRecord;
import android.view.View;

import com.galmeto.audioengine.Oriole;
import com.galmeto.audioengine.PcmCapture;
import com.galmeto.audioengine.PcmPlayer;
import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.util.StreamReporter;
import com.galmeto.kkpush.control.PreviewController;
import com.galmeto.kkpush.control.PreviewListener;
import com.galmeto.kkpush.control.PushRoomListener;
import com.galmeto.kkpush.control.PushUrlManager;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.push.popup.LadderMatchPopup;
import com.galmeto.meshow.push.popup.ModeChoicePopup;
import com.galmeto.meshow.push.popup.MorePopup;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.pdb.R;
import com.galmeto.start.AppRunner;
import com.galmeto.start.RoomClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.AnalyticsApi;

/** The actor's side: the push address, the preview and push engine, the popups of the bar. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
    private final AppRunner runner = new AppRunner();
    /**
     * Shared by the listeners from roomListener; cleared between the phases of a test.
     */
    private final List<String> told = new ArrayList<>();

    @After
    public void tearDown() {
        runner.close();
    }

    private PushRoomListener roomListener() {
        return new PushRoomListener() {
            public void onPushUrlReady() {
                told.add("ready");
            }

            public void onPushUrlFailed(long code) {
                told.add("failed " + code);
            }

            public void onRequestSocketUrl() {
                told.add("socket?");
            }

            public void onSocketUrlReady(String wsUrl) {
                told.add("socket " + wsUrl.startsWith("ws://"));
            }

            public void onSocketUrlFailed(long code) {
                told.add("socket failed " + code);
            }
        };
    }

    @Test
    public void anActorGetsThePushAddressOfTheirOwnRoomOnlyAndReportsTheStream() {
        runner.launch();
        runner.run(3000);
        // Each step is an action and its target, separated by semicolons; type: picks a view by
        // the id after @ and sets the text after =.
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=bo;"
                + "type:@kk_kk_login_password=bo-secret;tap:登录;tap:跳过");
        Activity main = runner.runUntil(MainActivity.class, 8000);
        assertNotNull(main);

        PushUrlManager own = new PushUrlManager(main, 10002, roomListener());
        // The test expects refreshUrls(true) to fetch the socket URL as well, which is why both
        // ready and socket true are awaited.
        own.refreshUrls(true);
        runner.run(1500);
        assertEquals("rtmp://127.0.0.1/live/room-10002", own.getPushUrl());
        assertTrue(told.toString(), told.contains("ready") && told.contains("socket true"));

        told.clear();
        PushUrlManager other = new PushUrlManager(main, 10001, roomListener());
        // Asking for another room's address must fail: no push URL is kept, and the failure with
        // the server's code is the only callback.
        other.requestPushUrl();
        runner.run(1500);
        assertNull(other.getPushUrl());
        assertEquals("[failed 10003045]", told.toString());

        // Reuses the own room's push URL; the report must show up in the analytics area under
        // pushNetworkBlock.
        StreamReporter.reportPushNetworkBlock(main, own.getPushUrl(), 10002, 2);
        runner.run(1500);
        assertTrue(runner.server().area(AnalyticsApi.class).received().toString().contains("pushNetworkBlock"));
    }

    @Test
    public void theLadderPopupListsTheActorsPks() throws Exception {
        runner.launch();
        runner.run(3000);
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=bo;"
                + "type:@kk_kk_login_password=bo-secret;tap:登录;tap:跳过");
        Activity main = runner.runUntil(MainActivity.class, 8000);
        // Bo (from his phone) and Eve ask for a PK; no gifts, so it ends in a draw
        RoomClient bo = RoomClient.enter("bo", "bo-secret", 10002);
        RoomClient eve = RoomClient.enter("eve", "eve-secret", 10005);
        try {
            // The asks are 300 ms apart, and the 13 s sleep gives the PK time to finish before the
            // popup reads the record.
            bo.askPk();
            Thread.sleep(300);
            eve.askPk();
            Thread.sleep(13000);
        } finally {
            // Closed in finally, so the clients don't outlive a failed ask.
            bo.close();
            eve.close();
        }
        LadderMatchPopup ladder = new LadderMatchPopup(main);
        ladder.showAt(main.getWindow().getDecorView());
        // The popup is read after 1.5 s of runner time; visibleTexts gathers the texts it shows.
        ladder.updateRecord(null);
        runner.run(1500);
        List<String> texts = AppRunner.visibleTexts(ladder.getContentView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("我的PK记录", "Eve", "平", "积分 +0")));
    }

    @Test
    public void thePreviewStartsTheEngineWhichPushesUntilReleased() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> states = new ArrayList<>();
        // A dynamic proxy implements the listener. Each call is recorded as the method name plus
        // its first argument, and every method returns null.
        PreviewListener listener = (PreviewListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {PreviewListener.class},
                (proxy, method, args) -> {
                    states.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                });
        PreviewController preview = new PreviewController(activity, new KkGLSurfaceView(activity), 0, listener);
        // A push asked for before any preview must not start one.
        preview.startPush("rtmp://127.0.0.1/live/room-10001");
        assertFalse(preview.isPreviewing());

        preview.startDefaultPreview();
        assertTrue(preview.isPreviewing());
        // Two levels in a row: only 60 may reach the preferences and the listener, and 140 must
        // never be reported.
        preview.setBeautyWhiteLevel(140);
        preview.setBeautyWhiteLevel(60);
        assertEquals(60, PushPreferences.getInstance().getBeautyWhiteLevel());
        preview.startPush("rtmp://127.0.0.1/live/room-10001");
        // Waits up to 50 slices of 100 ms for the engine to report that pushing started.
        for (int i = 0; i < 50 && !states.contains("onPushStateChanged true"); i++) {
            runner.run(100);
        }
        assertTrue(states.toString(), states.contains("onBeautyWhiteChanged 60"));
        assertFalse(states.toString(), states.contains("onBeautyWhiteChanged 140"));
        assertTrue(states.toString(), states.contains("onPushStateChanged true"));

        // release ends both the preview and the push, and the push-off state reaches the listener.
        preview.release();
        assertFalse(preview.isPreviewing());
        assertTrue(states.toString(), states.contains("onPushStateChanged false"));
    }

    @Test
    public void theMoreAndModePopupsTellTheirChoices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> actions = new ArrayList<>();
        // The listener records each click in order, so the two taps must give exactly redpacket
        // then mic.
        MorePopup more = new MorePopup(activity, null, new PkRoomHost.ActionListener() {
            public void onRedPkgClick() {
                actions.add("redpacket");
            }

            public void onMicSwitchClick() {
                actions.add("mic");
            }
        }, true);
        // With audio mode 3, the game and camera switch rows are hidden.
        more.setAudioMode(3);
        View view = more.createView();
        assertEquals(View.GONE, view.findViewById(R.id.game_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.camera_switch_layout).getVisibility());
        view.findViewById(R.id.red_pkg_layout).performClick();
        view.findViewById(R.id.mic_switch_layout).performClick();
        assertEquals("[redpacket, mic]", actions.toString());

        ModeChoicePopup mode = new ModeChoicePopup(activity, new ModeChoicePopup.ModeChoiceListener() {
            public void onVideoModeSelected() {
                actions.add("video");
            }

            public void onAudioModeSelected() {
                actions.add("audio");
            }
        });
        View modes = mode.createView();
        modes.findViewById(R.id.audio_mode).performClick();
        assertEquals("audio", actions.get(actions.size() - 1));
        // setMode(3) marks the audio icon selected and clears the video one.
        mode.setMode(3);
        assertTrue(modes.findViewById(R.id.audio_mode_icon).isSelected());
        assertFalse(modes.findViewById(R.id.video_mode_icon).isSelected());
    }

    @Test
    public void theAudioEngineRecordsWholeBlocksThatThePlayerPlaysToTheEnd() throws Exception {
        // The capture writes here; the file's length is checked once the capture has stopped.
        File pcm = new File(android.os.Environment.getExternalStorageDirectory(), "pushData.pcm");
        final List<AudioRecord> mics = new ArrayList<>();
        // Every AudioRecord created is kept so the microphone's state can be checked after the
        // capture stops; the source overrides nothing.
        ShadowAudioRecord.setSourceProvider(record -> {
            mics.add(record);
            return new ShadowAudioRecord.AudioRecordSource() { };
        });
        PcmCapture capture = new PcmCapture(new Oriole());
        Thread recording = new Thread(capture);
        recording.start();
        // Records for 300 ms on its own thread; stop then ends the run, and join waits up to 15 s.
        Thread.sleep(300);
        capture.stop();
        recording.join(15000);
        assertTrue(pcm.length() > 0);
        // Only whole 8192-byte blocks may be written: a length of 16384 passes, 16000 would not.
        assertEquals(0, pcm.length() % 8192);
        // the stopped capture lets the microphone go
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, mics.get(0).getRecordingState());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, mics.get(0).getState());
        // Cleared so later tests get the default source.
        ShadowAudioRecord.clearSource();

        final List<String> finished = new ArrayList<>();
        PcmPlayer player = new PcmPlayer();
        player.setL(() -> finished.add("over"));
        // run is called on the test thread, so the end callback has fired by the time run returns;
        // exactly one "over" is expected.
        player.run();
        assertEquals("[over]", finished.toString());
    }
}
