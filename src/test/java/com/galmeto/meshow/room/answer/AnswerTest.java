/*
 * Checks the quiz in two ways. One test drives the whole app from sign-in to a judged answer. The
 * other tests build single parts on a bare Robolectric activity and feed them input directly: the
 * length filter, AnswerLogicControl, AnswerMsgFilter and NetworkReconnectControl. Those part tests
 * move the main looper themselves with idle and idleFor, so timers such as the reconnect delays
 * and the 10 s limit fire only when the test advances the clock.
 */
package com.galmeto.meshow.room.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.struct.AnswerOption;
import com.galmeto.meshow.struct.AnswerTopic;
import com.galmeto.start.AppRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The quiz: from the home screen's preview, and the rules of its answers, input and reconnecting. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {
    /**
     * Only the first test launches the app, but close still runs after every test.
     */
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    /** Runs until a window shows the text, at most 15 s. */
    private boolean shows(String text) {
        // Runs 150 rounds of 100 ms, and each round searches every window, so texts in dialogs and
        // popups over the room count too.
        for (int i = 0; i < 150; i++) {
            for (View window : AppRunner.windows()) {
                if (AppRunner.visibleTexts(window).contains(text)) {
                    return true;
                }
            }
            runner.run(100);
        }
        return false;
    }

    @Test
    public void aQuizQuestionShowsItsOptionsAndTheAnswerSentIsJudged() {
        runner.launch();
        runner.run(3000);
        // After signing in, the steps tap the home screen's entry and then the view with id
        // answer_advance, which must open AnswerRoom.
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;tap:点这里开始你的直播;tap:@answer_advance");
        assertNotNull(runner.runUntil(AnswerRoom.class, 5000));
        assertTrue(shows("B.北京"));
        // Tapping the option's text sends the answer, and the judged result text must then appear.
        runner.steps("tap:B.北京");
        assertTrue(shows("回答正确"));
    }

    private static Activity activity() {
        // setup() takes the activity through to resumed, so views made on it can be shown and
        // dialogs can attach to it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Inserts at the end one character per edit, so the InputFilter sees each insertion as a
     * keyboard would make it. Returns the length the filter let through.
     */
    private static int typed(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.getText().insert(field.length(), String.valueOf(c));
        }
        return field.length();
    }

    @Test
    public void inputIsCutAtFiftyAndAnEmoticonCountsTwo() {
        EditText field = new EditText(activity());
        field.setFilters(new android.text.InputFilter[]{new AnswerLengthFilter(field.getContext(), 0)});
        // Sixty digits are typed but only the first 50 stay, because the filter drops every
        // insertion past the limit.
        assertEquals(50, typed(field, "1234567890".repeat(6)));

        field.setText("");
        // Worked case: 48 digits plus one emoticon weighted as two make 50, so the emoticon is
        // taken whole. Its code is four characters long, so the field length is 48 + 4 = 52.
        typed(field, "1234567890".repeat(4) + "12345678");
        field.getText().append("[微笑]");
        assertEquals(52, field.length());
        // full now: one more emoticon is dropped
        field.getText().append("[大笑]");
        assertEquals(52, field.length());
        // typing over a selection frees its room first
        field.getText().replace(0, 2, "ab");
        assertEquals("ab", field.getText().subSequence(0, 2).toString());
    }

    /**
     * Builds topic 7, round 1 of 2, with time 10 and two options with ids 1 and 2. A new topic is
     * made on each call, so no test can change another's data.
     */
    private static AnswerTopic topic() {
        AnswerTopic topic = new AnswerTopic();
        topic.topicId = 7;
        topic.round = 1;
        topic.total = 2;
        topic.time = 10;
        topic.topicContent = "?";
        topic.options = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            AnswerOption option = new AnswerOption();
            option.optionId = id;
            option.content = "o" + id;
            topic.options.add(option);
        }
        return topic;
    }

    @Test
    public void aWrongAnswerEndsPlayUnlessRevived() {
        Activity activity = activity();
        RelativeLayout viewport = new RelativeLayout(activity);
        activity.setContentView(viewport);
        // A single RelativeLayout serves as the viewport, as the popup host's root and as the last
        // argument.
        AnswerLogicControl logic = new AnswerLogicControl(activity, viewport, new PopupHost(viewport), viewport);
        final List<Integer> sent = new ArrayList<>();
        logic.setListener(new AnswerLogicControl.AnswerSubmitListener() {
            @Override
            public void onAnswerSubmitted(int topicId, int optionId) {
                sent.add(optionId);
            }

            @Override
            public void onAnswerClosed() {
            }
        });
        logic.setAnswerState(true, 0, 0);
        // A result passed true leaves the player able to answer. One passed false, below, ends
        // play while a revival stays available.
        logic.showAnswerResult(topic(), true, 1, 2);
        assertTrue("revived", logic.isCanAnswer());
        logic.showAnswerResult(topic(), false, 1, 2);
        assertFalse(logic.isCanAnswer());
        assertTrue(logic.isReviveAvailable());

        // Idling the looper lets the dialog's views attach to a window before the search that
        // follows.
        logic.showAnswerDialog(topic());
        shadowOf(Looper.getMainLooper()).idle();
        View option = null;
        // Looks in every window for tag 2, the second option's id; if several windows hold it, the
        // last one searched wins.
        for (View window : AppRunner.windows()) {
            option = window.findViewWithTag(2) != null ? window.findViewWithTag(2) : option;
        }
        // A click after play has ended must reach the listener with nothing.
        option.performClick();
        assertTrue(sent.isEmpty());
    }

    @Test
    public void theFilterReadsTheResultsBonusInUnitsAndAMissingAnswer() throws Exception {
        // The slots hold the selected id, the first option's selectCount, the bonus and the first
        // winner's nickname, in that order. They are boxed, so assertEquals compares them as
        // Integer and String.
        final Object[] got = new Object[4];
        AnswerMsgFilter filter = new AnswerMsgFilter() {
            public void onCountChanged(int happened) {}
            public void onCountsUpdated(int total, int win) {}
            public void onSettlement(int total, int win, int bonus) {}
            public void onTopicReceived(AnswerTopic topic) {}
            public void onReviveNotice(String fan) {}
            public void onAnswerStatus(boolean avaliable, int revivalProps, int revivalOpportunityRestCount) {}
            public void onNoticeMessage(String nickname, String content) {}
            public void onError(int code) {}

            public void onAnswerCheck(AnswerTopic topic, boolean revived, int selectedId, int correctId) {
                got[0] = selectedId;
                got[1] = topic.options.get(0).selectCount;
            }

            public void onResultReceived(boolean hasResult, int winCount, int bonus, List<UserInfo> winners) {
                got[2] = bonus;
                got[3] = winners.get(0).getNickName();
            }
        };
        // The check message carries no selected option, so the filter must report -1. The option's
        // selectCount of 3 must be copied onto the topic it passes.
        filter.onAccept(10030204, new JSONObject("{\"topicId\":7,\"correctId\":2,\"options\":[{\"optionId\":1,\"selectCount\":3}]}"));
        // The bonus 12345 must come out as 123, that is, in whole hundreds with the remaining 45
        // dropped.
        filter.onAccept(10030205, new JSONObject("{\"result\":{\"winnerCount\":1,\"bonus\":12345,\"winners\":[{\"nickname\":\"Ann\"}]}}"));
        assertEquals(-1, got[0]);
        assertEquals(3, got[1]);
        // Compares as Integer 123, because got holds the boxed value.
        assertEquals(123, got[2]);
        assertEquals("Ann", got[3]);
    }

    /**
     * A negative type means no active network (null info); any other type gives a connected
     * network of that type. After the connectivity broadcast, the looper runs 300 ms so receivers
     * and short delays can act.
     */
    private static void network(Activity activity, int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Records the listener calls in order, so a test can compare the whole sequence at once.
     */
    private static class Reconnects implements NetworkReconnectControl.ReconnectListener {
        final List<String> log = new ArrayList<>();

        public void onNetworkUnstable() {
            log.add("unstable");
        }

        public void onReconnecting() {
            log.add("reconnecting");
        }

        public void onReconnectFailed() {
            log.add("failed");
        }
    }

    @Test
    public void aDroppedNetworkIsRetriedWhenItComesBackElseTheRoomIsLeft() {
        Activity activity = activity();
        NetworkReconnectControl control = new NetworkReconnectControl(activity);
        Reconnects listener = new Reconnects();
        control.setListener(listener);
        control.onCreate(null);
        // Wi-Fi, then none, then Wi-Fi again. The first connect reports nothing, the drop reports
        // unstable, and the return reports reconnecting.
        network(activity, ConnectivityManager.TYPE_WIFI);
        network(activity, -1);
        network(activity, ConnectivityManager.TYPE_WIFI);
        assertEquals(List.of("unstable", "reconnecting"), listener.log);
        control.onDestroy();

        // a network that stays away for 10 s ends in the exit dialog
        control = new NetworkReconnectControl(activity);
        listener = new Reconnects();
        control.setListener(listener);
        control.onCreate(null);
        network(activity, -1);
        // Moving the clock 11 s passes the 10 s a network may stay away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(List.of("unstable", "failed"), listener.log);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        control.onDestroy();
    }

    @Test
    public void threeFailedRetriesEndInTheExitDialog() {
        Activity activity = activity();
        NetworkReconnectControl control = new NetworkReconnectControl(activity);
        Reconnects listener = new Reconnects();
        control.setListener(listener);
        // Without onCreate, four reconnects are scheduled, each given 300 ms. The first three
        // report reconnecting and the fourth reports failed.
        for (int i = 0; i < 4; i++) {
            control.scheduleReconnect();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertEquals(List.of("reconnecting", "reconnecting", "reconnecting", "failed"), listener.log);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The exit dialog's negative button must finish the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
