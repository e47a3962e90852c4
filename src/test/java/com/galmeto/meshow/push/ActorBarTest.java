/*
 * Robolectric tests of RoomBottomBar, the actor's bar, mounted by hand into the room screen of the
 * account bo. barInBosRoom signs bo in, inflates the bar's layout into the activity's content
 * view, wraps it in a PopupHost, and builds the bar in normal or program mode. The inner Room
 * receives the bar's callbacks and records them in told, which the tests compare as a string.
 * Popups open in windows of their own, so popupTexts reads the newest window. tearDown closes the
 * eve client, if one was opened, before the runner.
 */
package com.galmeto.meshow.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.meshow.push.mgr.RoomBottomBar;
import com.galmeto.meshow.push.popup.GamePopup;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.chat.ChatMessage;
import com.galmeto.pdb.R;
import com.galmeto.start.AppRunner;
import com.galmeto.start.RoomClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The actor's bottom bar (RoomBottomBar) and what it opens. The push room that holds it is not in
 * the build yet: Bo's own room stands for it, and the room callback below does what the push room
 * does with the bar's taps (the game popup from the more popup's game entry, a PK request).
 */
@RunWith(RobolectricTestRunner.class)
public class ActorBarTest {
    private final AppRunner runner = new AppRunner();
    /**
     * Callback events in order: "game <id>" for a game chosen in GamePopup and "pk" for a PK
     * request.
     */
    private final List<String> told = new ArrayList<>();
    private RoomClient eve;

    @After
    public void tearDown() {
        if (eve != null) {
            eve.close();
        }
        runner.close();
    }

    /** The push room's side of the bar: what it does with the bar's and the popups' taps. */
    private class Room implements PkRoomHost.RoomCallback, PkRoomHost.PkAction {
        KKRoomActivity screen;
        PopupHost host;
        /**
         * The game currently on, handed to each new GamePopup; it starts at 0 until a test sets
         * it.
         */
        long gameId;

        public void onGameClick() {
            // The chosen id reaches told through the popup's listener, which is how a test sees
            // the choice.
            host.setContent(new GamePopup(screen, gameId, null, id -> told.add("game " + id)));
            host.show(Gravity.BOTTOM);
        }

        public void startPk() {
            // The request goes out as a raw JSON message over the room's connection; "pk" is
            // recorded only after it is sent.
            screen.sendMessage("{\"MsgTag\":10010505,\"pkType\":1,\"version\":1}");
            told.add("pk");
        }
    }

    /** Bo signs in and opens his own room, with the actor's bar at its bottom. */
    private RoomBottomBar barInBosRoom(Room room, boolean program) {
        runner.launch();
        runner.run(3000);
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=bo;"
                + "type:@kk_kk_login_password=bo-secret;tap:登录;tap:跳过;room:10002");
        room.screen = runner.runUntil(KKRoomActivity.class, 8000);
        assertNotNull(room.screen);
        // Inflated without a parent and then added to the content view, so the bar sits over the
        // room's layout and its ids resolve through room.screen.
        View panel = LayoutInflater.from(room.screen).inflate(R.layout.kk_meshow_push_room_bottom, null);
        ((ViewGroup) room.screen.findViewById(android.R.id.content)).addView(panel);
        // One PopupHost is shared by the bar and Room, so a test can dismiss whatever either of
        // them opened.
        room.host = new PopupHost(panel);
        // program chooses createProgram, whose bar refuses PK and leaves games out of the more
        // popup, as the program test shows.
        return program ? RoomBottomBar.createProgram(room.screen, panel, room, room.host)
                : RoomBottomBar.createNormal(room.screen, panel, room, room.host);
    }

    private static List<String> popupTexts() {
        List<View> windows = AppRunner.windows();
        // The newest window is taken as the popup just opened; with no popup open it would be the
        // room's own window.
        return AppRunner.visibleTexts(windows.get(windows.size() - 1));
    }

    @Test
    public void theMorePopupsGameEntryListsTheGamesAndTheChoiceIsSent() {
        Room room = new Room();
        barInBosRoom(room, false);
        runner.steps("tap:@btn_more");
        assertTrue(popupTexts().toString(), popupTexts().containsAll(List.of("红包", "游戏")));
        runner.steps("tap:游戏");
        // the game list came with the main screen (10007011); a long name is cut to 5 characters
        assertTrue(popupTexts().toString(), popupTexts().containsAll(List.of("不玩游戏", "你画我猜", "真心话大冒…")));
        runner.steps("tap:你画我猜");
        assertEquals("[game 1]", told.toString());

        // the game on now: tapping it again sends nothing, 不玩游戏 sends 0
        room.gameId = 1;
        // Dismissing first lets the next more popup, and its game list, be built afresh with
        // gameId 1.
        room.host.dismiss();
        runner.steps("tap:@btn_more;tap:游戏;tap:你画我猜;tap:不玩游戏");
        assertEquals("[game 1, game 0]", told.toString());
    }

    @Test
    public void thePkButtonsRequestReachesTheStandInAndThePkShows() throws Exception {
        Room room = new Room();
        barInBosRoom(room, false);
        // The bar's PK button calls startPk, which sends the request and records "pk".
        runner.steps("tap:@btn_pk");
        // eve enters room 10005 and answers the PK from there; the loop then waits up to 10 s for
        // pk_root to show.
        eve = RoomClient.enter("eve", "eve-secret", 10005);
        eve.askPk();
        for (int i = 0; i < 50 && !room.screen.findViewById(R.id.pk_root).isShown(); i++) {
            runner.run(200);
        }
        assertEquals("[pk]", told.toString());
        // bo, the room's own actor, is on the left and the opponent on the right.
        assertEquals("Bo", ((TextView) room.screen.findViewById(R.id.left_name)).getText().toString());
        assertEquals("Eve", ((TextView) room.screen.findViewById(R.id.right_name)).getText().toString());
    }

    @Test
    public void inAProgramThePkButtonOnlySaysWhyAndTheMorePopupHasNoGame() {
        Room room = new Room();
        barInBosRoom(room, true);
        runner.steps("tap:@btn_pk");
        // In program mode the button shows this toast instead of calling startPk, so told stays
        // empty.
        assertEquals("节目模式下不能PK", ShadowToast.getTextOfLatestToast());
        runner.steps("tap:@btn_more");
        assertFalse(popupTexts().toString(), popupTexts().contains("游戏"));
        assertTrue(told.isEmpty());
        // the beauty button's panel shows over the button
        room.host.dismiss();
        runner.steps("tap:@btn_beautify_face");
        // Exactly these two texts, so the newest window is the beauty panel alone.
        assertEquals(List.of("美白", "磨皮"), popupTexts());
    }

    @Test
    public void theBarCountsWaitingMicUsersAndMergesASendersGiftsToTheActor() {
        Room room = new Room();
        RoomBottomBar bar = barInBosRoom(room, false);
        RankUser ann = new RankUser(10001, "Ann");
        RankUser bo = new RankUser(10002, "Bo");
        // ann added twice and eve once make two waiting users: a repeated user is counted once.
        bar.addWaitingMic(ann);
        bar.addWaitingMic(ann);
        bar.addWaitingMic(new RankUser(10005, "Eve"));
        runner.run(100);
        // mic_num shows 2, the count of distinct users waiting.
        assertEquals("2", ((TextView) room.screen.findViewById(R.id.mic_num)).getText().toString());
        // closing the queue counts them as seen
        runner.steps("tap:@btn_mic");
        // dismissPopup closes the queue that the tap opened, and that clears the badge.
        bar.dismissPopup();
        assertFalse(room.screen.findViewById(R.id.mic_num_ly).isShown());
        // so does the room's mic closing (the room's dispatcher tells it so)
        bar.addWaitingMic(ann);
        // onUserActionBool(false) is the room's report that its mic closed; it clears the count
        // raised by ann's new entry.
        bar.onUserActionBool(false);
        assertFalse(room.screen.findViewById(R.id.mic_num_ly).isShown());

        // Gifts from ann to bo with the same gift id merge by their sixth argument: 1 and 2 give 3
        // of gift 1. The gift to eve is left out, and gift 2 stands alone.
        bar.addChatMessage(new ChatMessage(ann, bo, 1, "玫瑰", "朵", 1, 1));
        bar.addChatMessage(new ChatMessage(ann, bo, 1, "玫瑰", "朵", 2, 2));
        bar.addChatMessage(new ChatMessage(ann, new RankUser(10005, "Eve"), 1, "玫瑰", "朵", 5, 1));
        bar.addChatMessage(new ChatMessage(ann, bo, 2, "棒棒糖", "个", 1, 1));
        bar.showMicList();
        runner.run(100);
        // The entry for gift 2, added last, comes first, ahead of the merged rose entry.
        assertEquals(List.of("Ann 送你 1个棒棒糖", "Ann 送你 3朵玫瑰"), popupTexts());
    }
}
