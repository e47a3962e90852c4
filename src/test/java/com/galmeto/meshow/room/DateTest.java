/*
 * Robolectric tests of the date room 40001, driven as ann while other accounts act through
 * AppRunner steps such as visit, sit, stage, as, pick, leave and gift. annInTheDateRoom signs in,
 * waits for the seated guests to show and skips the guide. The tests then wait on texts, toasts or
 * views added to a group. until polls in 100 ms steps for up to 5 s and returns the condition's
 * final value, so it can be asserted directly.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.start.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The date room: its seats, taking one, picks (and the picks the rules refuse), a match, a gift to a guest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DateTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    private boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            runner.run(100);
        }
        return condition.getAsBoolean();
    }

    private static boolean shows(Activity activity, String text) {
        // Only texts on show count here; texts() below reads hidden ones too.
        return AppRunner.visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    private boolean toast(String text) {
        // Looks only at the latest toast, so the text must be the last toast shown when the wait
        // ends.
        return until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Ann enters the date room 40001, where Eve and Gus sit on seats 1 and 2, and skips its guide. */
    private KKRoomActivity annInTheDateRoom() {
        runner.launch();
        runner.run(3000);
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;"
                + "type:@kk_kk_login_password=ann-secret;tap:登录;tap:跳过;room:40001");
        KKRoomActivity room = runner.runUntil(KKRoomActivity.class, 5000);
        // Asserted rather than only awaited, so a room that never shows its guests fails here and
        // not in a later step.
        assertTrue(until(() -> shows(room, "Eve") && shows(room, "Gus")));
        runner.steps("tap:跳过");
        return room;
    }

    @Test
    public void enteringShowsTheGuestsOnTheirSeats() {
        KKRoomActivity room = annInTheDateRoom();
        // The numbers of the two occupied seats show as plain texts.
        assertTrue(shows(room, "1"));
        assertTrue(shows(room, "2"));
        assertTrue(shows(room, "周末约会：找到你的心动嘉宾"));
    }

    /** The texts of a view's text views, shown or not. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Walks groups depth first in child order; a view that is neither a TextView nor a group
        // adds nothing.
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The views added to that group from now on. */
    private static List<View> added(ViewGroup group) {
        // Copy-on-write, so a stream can iterate the list while a later add happens without
        // disturbing that iteration.
        List<View> added = new CopyOnWriteArrayList<>();
        // setOnHierarchyChangeListener replaces any listener the group already had, so only views
        // added after this call are caught. Removals are ignored, so a view that came and went
        // stays in the list.
        group.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    /** Ann takes seat 3, Dan seat 4; the actor opens the picking; Dan picks Ann, Ann picks Dan; the match shows. */
    @Test
    public void seatsAndPicksShowAndAMatchShowsItsSuccess() {
        KKRoomActivity room = annInTheDateRoom();
        runner.steps("tap:#2;visit:dan=dan-secret;sit:3");
        // The wait covers the answers to both seatings before the picking starts.
        assertTrue(until(() -> shows(room, "Ann") && shows(room, "Dan")));
        // bo opens stage 1, then dan, as the acting account, picks user 10001.
        runner.steps("visit:bo=bo-secret;stage:1;as:dan;pick:10001");
        // Dan's seat shows whom he picked (Ann, on seat 3), the others that they picked no one yet
        assertTrue(until(() -> shows(room, "3号") && shows(room, "未选择")));
        // Recording starts on the date area's parent just before the picking closes, so only views
        // added from here on count.
        List<View> shown = added((ViewGroup) room.findViewById(R.id.date_area).getParent());
        // stage:2 ends the picking; the match view is then found among the added views by its
        // texts, shown or not.
        runner.steps("tap:4号 Dan;as:bo;stage:2");
        assertTrue(until(() -> shows(room, "4号")));
        assertTrue(until(() -> shown.stream().anyMatch(v -> texts(v).containsAll(List.of("Dan", "Ann", "牵", "功")))));
    }

    /** A pick of a guest who left their seat, and one after the picking closed, get the code's answers. */
    @Test
    public void picksTheRulesRefuseAreAnswered() {
        annInTheDateRoom();
        // gus leaves his seat after the picking has opened, and ann then taps that seat.
        runner.steps("tap:#2;visit:gus=gus-secret;visit:bo=bo-secret;stage:1;as:gus;leave;tap:2号 Gus");
        assertTrue(toast("只能选座位上的嘉宾"));
        // stage 1 followed by stage 0 closes the picking again before ann taps a seat.
        runner.steps("as:bo;stage:1;stage:0;tap:1号 Eve");
        assertTrue(toast("现在还不能选心动嘉宾"));
    }

    /** Dan sends Eve a rose: it flies from the middle to her seat, then goes. */
    @Test
    public void aGiftToAGuestFliesToTheirSeat() {
        KKRoomActivity room = annInTheDateRoom();
        ViewGroup gifts = room.findViewById(R.id.gift_area);
        List<View> flown = added(gifts);
        runner.steps("visit:dan=dan-secret;gift:1,1,10005");
        // The gift view must have been added exactly once and already removed, leaving the gift
        // area empty; added keeps it in the list despite the removal.
        assertTrue(until(() -> flown.size() == 1 && gifts.getChildCount() == 0));
        assertTrue(flown.get(0) instanceof ImageView);
    }
}
