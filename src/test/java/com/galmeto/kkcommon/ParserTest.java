/*
 * Feeds fixed JSON to the room list, media address and invite parsers. It checks the fields they
 * fill and the codes parse returns, including the branches for error codes, missing fields and
 * text that isn't JSON.
 */
package com.galmeto.kkcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.parser.MediaAddressParser;
import com.galmeto.kkcommon.parser.RoomListParser;
import com.galmeto.kkcommon.parser2.InviteParser;
import com.galmeto.kkcommon.struct.NearbyActor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsing rules the screens rest on: lists fill their structs, error codes and missing fields take their branch. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void roomListFillsActorsAndStopsOnAnErrorTagCode() {
        RoomListParser parser = new RoomListParser(20);
        // actorNearby is itself a JSON string holding the array, so the parser must decode it a
        // second time; the third entry has no userId.
        String reply = "{\"TagCode\":\"0\",\"pathPrefix\":\"http://img.example/\",\"total\":45,"
                + "\"actorNearby\":\"[{\\\"userId\\\":7,\\\"nickname\\\":\\\"Ann\\\",\\\"portrait_path_128\\\":\\\"a.jpg\\\"},"
                + "{\\\"userId\\\":8,\\\"nickname\\\":\\\"Bo\\\"},{\\\"nickname\\\":\\\"no id\\\"}]\"}";
        assertEquals(0L, parser.parse(reply));
        // Two rooms, not three: the entry without a userId is left out.
        assertEquals(2, parser.getRooms().size());
        NearbyActor first = parser.getRooms().get(0);
        assertEquals(7L, first.userId);
        assertEquals("Ann", first.nickname);
        // portrait_path_128 is joined onto pathPrefix.
        assertEquals("http://img.example/a.jpg", first.portrait);
        // 45 actors at 20 per page: 45 / 20 rounds up to 3 pages.
        assertEquals(3, parser.getPageTotal());

        RoomListParser failed = new RoomListParser(20);
        // A nonzero TagCode is returned as it is, and the actors beside it are not read.
        assertEquals(10000001L, failed.parse("{\"TagCode\":\"10000001\",\"actorNearby\":\"[{\\\"userId\\\":9}]\"}"));
        assertTrue(failed.getRooms().isEmpty());
        // A reply with no TagCode, or text that isn't JSON, gives -1.
        assertEquals(-1L, failed.parse("{\"total\":3}"));
        assertEquals(-1L, failed.parse("not json"));
    }

    @Test
    public void mediaAddressModeDecidesWhatCountsAsSuccess() {
        // In this mode success rests on mob: a real mob gives 0 even with TagCode 5, while the
        // text "null" gives -1.
        assertEquals(0L, new MediaAddressParser(17664).parse("{\"mob\":\"13800000000\",\"TagCode\":\"5\"}"));
        assertEquals(-1L, new MediaAddressParser(17664).parse("{\"mob\":\"null\"}"));
        // In mode 1, a bare TagCode 0 with no other fields still gives -1.
        assertEquals(-1L, new MediaAddressParser(1).parse("{\"TagCode\":\"0\"}"));
        MediaAddressParser spInfo = new MediaAddressParser(17665);
        assertEquals(0L, spInfo.parse("{\"TagCode\":\"0\",\"spSyncUrl\":\"http://sp.example/sync\",\"is3g\":1}"));
        assertEquals("http://sp.example/sync", spInfo.getSpSyncUrl());
    }

    @Test
    public void inviteReadsPortraitOnlyWhenPresentAndPrefixesIt() throws Exception {
        InviteParser withPrefix = new InviteParser(new JSONObject(
                "{\"inviteId\":3,\"userId\":7,\"nickname\":\"Ann\",\"prefix\":\"http://img.example/\",\"portrait\":\"a.jpg\"}"));
        withPrefix.parse();
        assertEquals(3L, withPrefix.inviteId);
        // prefix is put in front of portrait.
        assertEquals("http://img.example/a.jpg", withPrefix.portrait);

        InviteParser bare = new InviteParser(new JSONObject("{\"userId\":7,\"portrait\":\"a.jpg\"}"));
        bare.parse();
        // Without a prefix the portrait is kept as given, and a missing nickname stays null.
        assertEquals("a.jpg", bare.portrait);
        assertNull(bare.nickname);

        InviteParser none = new InviteParser(new JSONObject("{\"userId\":7}"));
        none.parse();
        assertNull(none.portrait);
    }
}
