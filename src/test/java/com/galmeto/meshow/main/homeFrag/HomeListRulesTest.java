/*
 * Tests the home lists' rules on their parts alone, without launching the app. HomeListAdapter2 is
 * fed rooms, week stars and a banner, and its row view types are read back as one digit string.
 * HomeFeedAdapter's load-more row is shown repeatedly to count the page requests it makes.
 * ChannelRoomListReq equality is checked per argument. RoomListParser2 is fed one room, and each
 * value it fills is checked under both of its names.
 */
package com.galmeto.meshow.main.homeFrag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.widget.ListView;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.struct.BannerInfo;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.struct.WeekStarRank;
import com.galmeto.meshow.main.homeFrag.adapter.HomeFeedAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.HomeListAdapter2;
import com.galmeto.meshow.room.sns.req.ChannelRoomListReq;
import com.galmeto.meshow.room.struct.RoomColumn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the home lists rest on: row order, next pages, their requests, a room's values under each name. */
@RunWith(RobolectricTestRunner.class)
public class HomeListRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The rooms have ids 1 to count and no other fields set.
     */
    private static ArrayList<NearbyActor> rooms(int count) {
        ArrayList<NearbyActor> rooms = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            NearbyActor room = new NearbyActor();
            room.roomId = i + 1;
            rooms.add(room);
        }
        return rooms;
    }

    private static String rowTypes(HomeListAdapter2 adapter) {
        // Joins the row types into one string, which is readable as long as every type is a single
        // digit.
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            types.append(adapter.getItemViewType(i));
        }
        return types.toString();
    }

    @Test
    public void hotRowsAreBannerThreeRoomRowsWeekStarsThenTheRestAndOneFooter() {
        HomeListAdapter2 adapter = new HomeListAdapter2(context, new ListView(context));
        ArrayList<NearbyActor> page = rooms(40);
        adapter.appendRoomListWithCount(44, page, 4, page);
        // Seven week stars fill one week star row.
        List<WeekStarRank> stars = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            stars.add(new WeekStarRank());
        }
        adapter.addRankColumn(7, stars);
        ArrayList<BannerInfo> banners = new ArrayList<>();
        banners.add(new BannerInfo());
        adapter.appendAdData(banners);
        // 20 rows of two rooms; a full page (40) may have more after it: the load-more row (2).
        assertEquals("05556" + "11111111111111111" + "2", rowTypes(adapter));

        List<WeekStarRank> two = new ArrayList<>();
        two.add(new WeekStarRank());
        two.add(new WeekStarRank());
        adapter.addRankColumn(2, two);
        ArrayList<NearbyActor> last = rooms(4);
        ArrayList<NearbyActor> all = rooms(44);
        // All 44 rooms with a last page of 4 make 22 rows: 3 before the stars and 19 after.
        adapter.appendRoomListWithCount(44, all, 4, last);
        // A short last page ends the list with the bottom row (3); still one week star row.
        assertEquals("05556" + "1111111111111111111" + "3", rowTypes(adapter));
    }

    @Test
    public void theNextPageIsAskedOnceForWhatIsLoadedAndAgainAfterAFailure() {
        HomeFeedAdapter adapter = new HomeFeedAdapter(context);
        ListView list = new ListView(context);
        final List<Integer> asked = new ArrayList<>();
        adapter.setPageListener(asked::add);
        adapter.appendRoomList(44, rooms(40), null);
        // The load-more row is the last row.
        int more = adapter.getCount() - 1;
        assertEquals(2, adapter.getItemViewType(more));

        // Showing the load-more row asks for what follows the 40 rooms, once while it loads.
        adapter.getView(more, null, list);
        // A second showing while the page is still loading must not ask again.
        adapter.getView(more, null, list);
        assertEquals("[40]", asked.toString());

        // A failed refresh re-arms the row, so showing it again asks for the same offset of 40.
        adapter.finishRefresh(false);
        adapter.getView(more, null, list);
        assertEquals("[40, 40]", asked.toString());

        adapter.appendRoomList(44, rooms(44), null);
        adapter.finishRefresh(true);
        // After 44 rooms and a successful refresh, resetting the state asks for nothing.
        adapter.resetState();
        assertEquals("[40, 40]", asked.toString());
    }

    @Test
    public void twoChannelsRoomsAreTwoRequestsAndTheSameChannelsOne() {
        ChannelRoomListReq dance = new ChannelRoomListReq(context, null, 5, RoomColumn.PayInfo.CDN_HAVE, 0, 40);
        // The same channel and arguments give equal requests.
        assertEquals(dance, new ChannelRoomListReq(context, null, 5, RoomColumn.PayInfo.CDN_HAVE, 0, 40));
        // Only the channel differs (5 against 7), and the requests are unequal.
        assertNotEquals(dance, new ChannelRoomListReq(context, null, 7, RoomColumn.PayInfo.CDN_HAVE, 0, 40));
        // Only the 0 becomes 40, and that alone makes the requests unequal.
        assertNotEquals(dance, new ChannelRoomListReq(context, null, 5, RoomColumn.PayInfo.CDN_HAVE, 40, 40));
    }

    @Test
    public void aRoomOfAListCarriesEachValueUnderEveryNameItsReadersUse() {
        RoomListParser2 parser = new RoomListParser2();
        // The room's paths are relative; the parser joins them to pathPrefix.
        parser.parse("{\"TagCode\":\"0\",\"pathPrefix\":\"http://img/\",\"roomList\":[{\"userId\":7,\"nickname\":\"Cici\","
                + "\"gender\":0,\"portrait_path_128\":\"a.png\",\"poster_path_256\":\"p.png\",\"onlineCount\":15,"
                + "\"liveType\":1,\"roomSource\":13,\"city\":\"北京\",\"roomName\":\"Cici's\"}]}");
        NearbyActor room = parser.getRooms().get(0);
        // The room id is taken from userId.
        assertEquals(7, room.roomId);
        assertEquals(room.nickname, room.nickName);
        assertEquals(room.gender, room.sex);
        // pathPrefix and portrait_path_128 join to the full avatar URL; the poster path becomes
        // thumbUrl the same way.
        assertEquals("http://img/a.png", room.avatarUrl);
        assertEquals("http://img/p.png", room.thumbUrl);
        assertEquals(1, room.liveStatus);
        assertEquals(15, room.onlineCount);
        assertEquals(13, room.getRoomSource());
        assertEquals("北京", room.cityName);
        assertEquals("Cici's", room.roomName);
    }
}
