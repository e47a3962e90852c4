/*
 * Checks the room's force-exit dialog made by ExitDialogHelper.showForceExitDialog for two tags
 * passed in its Bundle. Tag 100 shows its own fixed text and ignores the server message. Tag 19
 * shows the server's title, HTML message and button text. Each test opens a real RoomActivity
 * through room(), reads the dialog's visible texts after idling the main looper, and then taps a
 * button to see whether the room finishes or starts another room.
 */
package com.galmeto.game.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galmeto.game.room.dialog.ExitDialogHelper;
import com.galmeto.start.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** What the game room's force-exit dialog says and does for the server's reasons (tags). */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogRulesTest {

    /**
     * Set only by room(), so tearDown relies on every test calling room() first.
     */
    private ActivityController<RoomActivity> controller;

    @After
    public void tearDown() {
        // Drives the activity down through pause, stop and destroy so none of it carries into the
        // next test.
        controller.pause().stop().destroy();
    }

    private RoomActivity room() {
        Intent intent = new Intent().putExtra("roomId", 60001L);
        controller = Robolectric.buildActivity(RoomActivity.class, intent).setup();
        return controller.get();
    }

    private static List<String> texts(Dialog dialog) {
        // Idles the main looper first, so posted layout and text updates land before the texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return AppRunner.visibleTexts(dialog.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth-first and clicks the first TextView whose text equals the given
     * one. It returns false when nothing matches, so a missing button fails the caller's
     * assertTrue.
     */
    private static boolean tap(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tap(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aKnownTagShowsItsOwnTextAndItsButtonClosesTheRoom() {
        RoomActivity room = room();
        Bundle data = new Bundle();
        data.putInt("forceTag", 100);
        data.putCharSequence("forceMsg", "ignored");
        Dialog dialog = ExitDialogHelper.showForceExitDialog(room, 10002, data);
        // The message from the server is absent, because the tag's own text replaces it.
        assertEquals(List.of("网络连接超时，请稍后重试", "知道了"), texts(dialog));
        assertTrue(tap(dialog.getWindow().getDecorView(), "知道了"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void anUnknownTagShowsTheServersTextAndButtonsAndTag19OpensTheUsersRoom() {
        RoomActivity room = room();
        Bundle data = new Bundle();
        data.putInt("forceTag", 19);
        data.putCharSequence("forceTitle", "提示");
        data.putCharSequence("forceMsg", "主播去了<b>另一个房间</b>");
        data.putCharSequence("forcePositiveStr", "跟过去");
        Dialog dialog = ExitDialogHelper.showForceExitDialog(room, 10002, data);
        // the message is HTML; with no cancel text there is no cancel button
        assertEquals(List.of("提示", "主播去了另一个房间", "跟过去"), texts(dialog));
        // The positive button is found by its id here, not by its text.
        dialog.findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(room).getNextStartedActivity();
        // The started room takes the id given to showForceExitDialog, not the current room's
        // 60001.
        assertEquals(10002, next.getLongExtra("roomId", 0));
        assertFalse("the room is left for the other one, not closed", room.isFinishing());
        // Besides starting the other room, the button also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
