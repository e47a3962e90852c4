/*
 * Robolectric unit tests of gift rules that run without launching the app: the shared gift
 * catalog's tabs, GiftManager's filtering and queuing of room gift animations, and
 * RoomUserManager's checks before it sends a gift. gift builds test gifts. sent builds a parsed
 * gift message for a chosen room with extra JSON fields appended, so each case differs only in
 * those fields. Animation timing is driven by idling the main looper.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.net.message.parser.Tag10010208Parser;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftList;
import com.galmeto.kkcommon.room.gift.GiftManager2;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.GiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCallbacks;
import com.galmeto.meshow.room.UI.vert.mgr.RoomUserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Rules the gifts rest on: the tabs of the gift list, which gifts play and in what order, what a send sends. */
@RunWith(RobolectricTestRunner.class)
public class GiftRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only id, catalog and price matter to the rules tested; the name is derived from the id.
     */
    private static Gift gift(int id, int catalogId, String catalog, long price) {
        Gift gift = new Gift();
        gift.setGiftId(id);
        gift.setCatalogId(catalogId);
        gift.setCatalogName(catalog);
        gift.setName("gift" + id);
        gift.setPrice(price);
        return gift;
    }

    private static Tag10010208Parser sent(long roomId, String extra) throws Exception {
        // extra is inserted just before the closing brace, so it must begin with a comma. The
        // message has user 1 sending user 7 three of gift 1 at 10 each.
        Tag10010208Parser parser = new Tag10010208Parser(new JSONObject("{\"MsgTag\":10010208,\"roomId\":" + roomId
                + ",\"sUserId\":1,\"dUserId\":7,\"giftId\":1,\"giftType\":0,\"giftCount\":3,\"sendPrice\":10" + extra + "}"));
        // Parsed here, so callers hand onRoomGift a parser that is already filled.
        parser.parse();
        return parser;
    }

    @Test
    public void theGiftListsTabsAreItsCatalogsInTheOrderOfTheirFirstGift() {
        // The kkcommon GiftManager is a process-wide singleton, so it is cleared before and after
        // the test to keep gifts from leaking into other tests.
        com.galmeto.kkcommon.room.gift.GiftManager gifts = com.galmeto.kkcommon.room.gift.GiftManager.getInstance();
        gifts.clearGifts();
        // While it is empty the catalog is not ready; adding gifts makes it ready.
        assertFalse(gifts.isReady());
        gifts.addGift(gift(5, 2, "豪华", 500));
        gifts.addGift(gift(1, 1, "热门", 10));
        // Catalog 2's first gift was added before catalog 1's, so its tab comes first even though
        // its id is higher.
        gifts.addGift(gift(6, 2, "豪华", 900));
        List<GiftList> tabs = gifts.getGiftLists();
        assertEquals(2, tabs.size());
        assertEquals("豪华", tabs.get(0).getTabName());
        assertEquals(2, tabs.get(0).getGifts().size());
        // Catalog 1's tab holds gift 1.
        assertEquals(1, tabs.get(1).getGifts().get(0).getId());
        assertNull(gifts.getGiftList(2));
        assertNull("no stock tab (catalog 256)", gifts.getGiftList());
        assertTrue(gifts.isReady());
        gifts.clearGifts();
    }

    @Test
    public void onlyTheRoomsShownGiftsWithAnAnimationPlayAndEachWaitsForTheOneBefore() throws Exception {
        RelativeLayout root = new RelativeLayout(context);
        RelativeLayout canvas = new RelativeLayout(context);
        // The canvas carries the can_clear id under root, where the manager is given it.
        canvas.setId(com.galmeto.pdb.R.id.can_clear);
        root.addView(canvas);
        final boolean[] shown = {true};
        // Room 7, with a supplier saying whether the room is shown; flipping shown[0] tests a
        // hidden room.
        GiftManager manager = new GiftManager(context, root, 7, 0, () -> shown[0], false);
        // Before onRoomInfo the manager knows no room, so even a gift for room 7 is dropped.
        manager.onRoomGift(sent(7, ",\"gifUrl\":\"a.gif\""));
        assertFalse("no room yet", manager.isPlaying());
        RoomInfo room = new RoomInfo();
        room.setRoomId(7);
        manager.onRoomInfo(room);
        // Room 8 is not the manager's room 7.
        manager.onRoomGift(sent(8, ",\"gifUrl\":\"a.gif\""));
        // With no gifUrl there is no animation to play.
        manager.onRoomGift(sent(7, ""));
        // isMys set to 1 marks a hidden sender, whose gift does not play.
        manager.onRoomGift(sent(7, ",\"gifUrl\":\"a.gif\",\"isMys\":1"));
        shown[0] = false;
        manager.onRoomGift(sent(7, ",\"gifUrl\":\"a.gif\""));
        assertFalse("another room's, one without an animation, a hidden sender's, a hidden room's", manager.isPlaying());
        shown[0] = true;
        // Two animations queue: after 3 s of main-looper time the second is still playing, and
        // after 6 s both are done.
        manager.onRoomGift(sent(7, ",\"gifUrl\":\"a.gif\""));
        manager.onRoomGift(sent(7, ",\"gifUrl\":\"b.gif\""));
        assertTrue(manager.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue("the second plays after the first", manager.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(manager.isPlaying());
    }

    @Test
    public void aSendGoesToTheRoomServerOnlyWhileTheUserMayActAndThePriceCanBePaid() {
        final List<String> sent = new ArrayList<>();
        final boolean[] blocked = {true};
        // A RankFetcher that only records what sendMessage receives; the other calls do nothing.
        RankFetcher room = new RankFetcher() {
            @Override
            public void sendMessage(String msg) {
                sent.add(msg);
            }

            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public void sendTypedMessage(int msgId, String msg) {
            }

            @Override
            public void release() {
            }
        };
        // isBlocked decides whether the user may act; it starts true, as before entering the room.
        RoomCallbacks.GiftListListener callback = new RoomCallbacks.GiftListListener() {
            @Override
            public boolean isBlocked() {
                return blocked[0];
            }
        };
        RelativeLayout root = new RelativeLayout(context);
        // Room id 7, with the fetcher above receiving whatever the panel sends.
        RoomUserManager panel = new RoomUserManager(context, root, callback, new PopupHost(root), null, 7, 1, room);
        RankUser bo = new RankUser(7, "Bo");
        panel.sendGift(gift(1, 1, "热门", 10), bo, 3, false);
        assertEquals("not in the room yet", 0, sent.size());
        blocked[0] = false;
        // A price far beyond any balance is refused: nothing is sent and the not-enough-money
        // toast shows.
        panel.sendGift(gift(2, 1, "热门", Long.MAX_VALUE / 2), bo, 3, false);
        assertEquals(0, sent.size());
        assertEquals(context.getString(R.string.kk_not_enough_money), ShadowToast.getTextOfLatestToast());
        // The same gift as the blocked attempt now goes through as one JSON message naming gift 1,
        // receiver 7 and count 3.
        panel.sendGift(gift(1, 1, "热门", 10), bo, 3, false);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"giftId\":1") && sent.get(0).contains("\"dUserId\":7")
                && sent.get(0).contains("\"giftCount\":3"));
        // GiftManager2 is a singleton whose receivers list the send updates, with bo placed last
        // and marked selected.
        List<RankUser> receivers = GiftManager2.getInstance().receivers;
        assertEquals("the receiver is chosen, last of the receivers", bo, receivers.get(receivers.size() - 1));
        assertTrue(receivers.get(receivers.size() - 1).selected);
    }
}
