package com.galmeto.meshow.room.sns;

import android.text.TextUtils;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.server.ServerTask;
import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.kkcommon.parser.MediaAddressParser;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.parser.UserPackageInfoParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.struct.NameCard;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.sns.httpparser.CatalogueCompositionParser;
import com.galmeto.meshow.room.sns.httpparser.CatalogueDataParser;
import com.galmeto.meshow.room.sns.httpparser.ColumnCompositionParser;
import com.galmeto.meshow.room.sns.httpparser.HotMediaTabsParser;
import com.galmeto.meshow.room.sns.httpparser.NameCardParser;
import com.galmeto.meshow.room.sns.httpparser.NewActorsParser;
import com.galmeto.meshow.room.sns.httpparser.RoomListParser;
import com.galmeto.meshow.room.struct.CatalogueData;
import com.galmeto.meshow.room.struct.ColumnComposition;
import com.galmeto.meshow.room.struct.ShowInfo;
import com.galmeto.meshow.struct.HotMediaListParser;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Http请求统一执行类,结果使用EventBus发布，task存放请求参数。
 */
public class HttpManager implements Callback2{
	
	private final int timeout;
	final Object lock;
	
	private String token;
	
	
	/**
	 * Keeps the response stream and its connection together so the caller can disconnect and close
	 * both after parsing.
	 */
	private class ConnectionHolder {
		InputStream stream;
		HttpURLConnection connection;

		public ConnectionHolder(InputStream inputStream,
								HttpURLConnection connection) {
			this.stream = inputStream;
			this.connection = connection;
		}

		public InputStream getStream() {
			return stream;
		}

		public HttpURLConnection getConnection() {
			return connection;
		}
	}

	/**
	 * Posts the result code with the room id so listeners know which room's message deletion
	 * finished.
	 */
	private void deleteRoomMessage(ServerTask task, int roomId, long baseMessageId, int type) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;
		
		String url = SnsUrlBuilder.getDeleteRoomMessageUrl(roomId, baseMessageId, type);
		Logger.log("HttpManager", "deleteRoomMessageEx url=" + url);
		// The task can be cancelled while this call blocks, so the state is checked again after it
		// returns. If the task is cancelled or no connection is returned, nothing is posted.
		ConnectionHolder conn = httpGetDefault(url, task.getOperation()); 
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;
		
		TagCodeParser parser = new TagCodeParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, roomId, null, null, null));
		parser.clear();
		
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void viewNameCard(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		long userId = task.getEndTime();
		Logger.log("HttpManager", "ViewNameCardEx->" + userId);
		String url = SnsUrlBuilder.getViewNameCardUrl(userId);
		Logger.log("HttpManager", "getViewNameCardUrl url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		NameCardParser parser = new NameCardParser(false);
		long code = UserMedalParser.parse(conn.getStream(), parser);
		NameCard nmc = parser.result.getNameCard();
		// The name card is cached in AppSettings only when the call succeeds (code 0) and the card
		// belongs to the logged-in user. Other users' cards are only posted.
		if(code == 0 && AppSettings.getInstance().isSelf(nmc.getUserId())) {
			AppSettings.getInstance().setNameCard(nmc);
		}
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, nmc));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void changeLuckId(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		// The payload must be a ShowInfo. The same object is sent back in the result event, so
		// listeners get back the instance they submitted.
		ShowInfo showInfo = (ShowInfo) task.getPayload();
		int roomId = showInfo.roomId;
		int changeId = showInfo.changeId;
		
		Logger.log("HttpManager", "changeLuckId->" + roomId);
		String url = SnsUrlBuilder.getChangeLuckIdUrl(roomId, changeId);
		Logger.log("HttpManager", "changeLuckId url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		TagCodeParser parser = new TagCodeParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, showInfo));
		parser.clear();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void changeCarIn(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		long roomId = task.getEndTime();
		Logger.log("HttpManager", "changeCarIn->" + roomId);
		String url = SnsUrlBuilder.getChangeCarInUrl(roomId);
		Logger.log("HttpManager", "changeCarIn url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		TagCodeParser parser = new TagCodeParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		// The room id is sent back as a string in the event.
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, String.valueOf(roomId), null, null));
		parser.clear();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getHallPartRoomList(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		long condition = task.getEndTime();
		String url = SnsUrlBuilder.getHallPartRoomListUrl(condition, task.getCode(), task.getProgress());

		Logger.log("HttpManager", "getHallPartRoomListEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		RoomListParser parser = new RoomListParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		// The rooms are copied into a new list before parser.reset(), so the list in the event
		// does not share the parser's backing list. The condition is sent back as a string so
		// listeners can match the reply to their request.
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, parser.roomTotal, condition + "", null, new ArrayList<>(parser.rooms)));
		parser.reset();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getUserGuardList(ServerTask task) {
		// This only runs for the logged-in user's own id. For any other id it returns without a
		// request and without an event.
		if (task.getState() != ServerTask.STATE_RUNNING || task.getEndTime() != AppSettings.getInstance().getUserId())
			return;

		String url = SnsUrlBuilder.getUserGuardListUrl(task.getCode(), task.getProgress());

		Logger.log("HttpManager", "getUserGuardListEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		RoomListParser2 parser = new RoomListParser2();
		int pageTotal = parser.getPageTotal();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, pageTotal, null, null, new ArrayList<>(parser.getRooms())));
		parser.release();
		if (conn.getConnection() != null)
			conn.getConnection().disconnect();

		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setGuardCar(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		long condition = task.getEndTime();
		String url = SnsUrlBuilder.getSetGuardCarUrl(condition, task.getCode());

		Logger.log("HttpManager", "setGuardCarEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		TagCodeParser parser = new TagCodeParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		// The long condition is cast to int for the event. Values above the int range are
		// truncated.
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, (int)condition, null, null, null));
		parser.clear();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getUserManageRoomList(ServerTask task) {
		// This only runs when the task's end time equals the logged-in user's id. Otherwise it
		// returns quietly.
		if (task.getState() != ServerTask.STATE_RUNNING || task.getEndTime() != AppSettings.getInstance().getUserId()) {
			return;
		}

		String url = SnsUrlBuilder.getUserManageRoomListUrl(task.getCode());

		Logger.log("HttpManager", "getUserManageRoomListEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		RoomListParser2 parser = new RoomListParser2();
		int pageTotal = parser.getPageTotal();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, pageTotal, null, null, new ArrayList<>(parser.getRooms())));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getUserPackageList(ServerTask task) {
		// This only runs for the logged-in user's own package list.
		if (task.getState() != ServerTask.STATE_RUNNING
				|| task.getEndTime() != AppSettings.getInstance().getUserId()) {
			return;
		}

		String url = SnsUrlBuilder.getUserPackageListUrl();

		Logger.log("HttpManager", "getUserPackageListEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		UserPackageInfoParser parser = new UserPackageInfoParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		// The cached package list is replaced only on code 0. On an error it keeps its previous
		// value, but the event is still posted with the error code.
		if (code == 0) {
			AppConfig.getInstance().setPackageList(parser.packageList);
		}
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, null));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getUserViewedRoomList(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String url = SnsUrlBuilder.getUserViewedRoomListUrl(task.getLabel());

		Logger.log("HttpManager", "getUserViewedRoomListEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		RoomListParser parser = new RoomListParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, new ArrayList<>(parser.rooms)));
		parser.reset();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getColumnComposition(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String url = SnsUrlBuilder.getColumnCompositionUrl();

		Logger.log("HttpManager", "get getColumnComposition url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			Logger.warn("HttpManager", "getRoomCategory stream null");
			return;
		}

		ColumnCompositionParser parser = new ColumnCompositionParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		// The fixed value 1 goes in the event's integer slot. The column list is copied before
		// parser.release().
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 1, null, null, new ArrayList<>(parser.columns)));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getCatalogueData(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int catalogueId = task.getCode();
		int pageIndex = task.getProgress();
		// If the label is not a number, roomUserId stays 0 and the request is still sent.
		int roomUserId = 0;
		try {
			roomUserId = Integer.valueOf(task.getLabel());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String label = task.getDetail();
		boolean hasMoreData = task.getFlag() != 0;
		ColumnComposition.PayInfo payInfo = (ColumnComposition.PayInfo) task.getPayload();
		String url = SnsUrlBuilder.getCatalogueDataUrl(catalogueId, pageIndex, roomUserId, payInfo, hasMoreData);
		Logger.log("HttpManager", "get getCatalogueData url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			// Unlike the other requests, a cancelled task or failed connection still posts a
			// result here, with code -1, the catalogue id and the label. Listeners waiting on a
			// catalogue page always get a reply.
			EventBus.getInstance().post(new NetEvent(task.getOperation(), -1, task.getCode(), label, null, null));
			return;
		}

		CatalogueDataParser parser = new CatalogueDataParser();
		// The reference to parser.data is taken before parsing. The event carries that object, not
		// a new copy made after the parse.
		CatalogueData column = parser.data;
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, task.getCode(), label, null, column));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getCatalogueComposition(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int catalogueId = task.getCode();
		String url = SnsUrlBuilder.getCatalogueCompositionUrl(catalogueId);

		Logger.log("HttpManager", "get getCatalogueComposition url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			Logger.warn("HttpManager", "getCatalogueComposition stream null");
			return;
		}

		CatalogueCompositionParser parser = new CatalogueCompositionParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		// The title and a copied item list are posted. A cancelled task or failed connection only
		// logs a warning and posts no event.
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 1, parser.title, null, new ArrayList<>(parser.items)));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getProvinceNewActors(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int provinceId = task.getCode();
		int pageIndex = task.getProgress();
		
		String url = SnsUrlBuilder.getProvinceNewActorsUrl(provinceId, pageIndex);
		Logger.log("HttpManager", "getProvinceNewActorsEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;
		
		NewActorsParser parser = new NewActorsParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		// The province id and page index are sent back as strings so the reply can be matched to
		// its request. The actor list is copied before parser.release().
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, String.valueOf(provinceId), String.valueOf(pageIndex), new ArrayList<>(parser.actors)));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getProvinceRoomList(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;
		
		long proviceId = task.getEndTime();
		// The second argument is always 0 here. Paging comes from the task's code and progress.
		String url = SnsUrlBuilder.getProvinceRoomListUrl(proviceId, 0, task.getCode(), task.getProgress());
		
		Logger.log("HttpManager", "getProvinceRoomListEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;
		
		RoomListParser parser = new RoomListParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, parser.roomTotal, proviceId +"" , null, new ArrayList<>(parser.rooms)));
		parser.reset();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getUni3GMob(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		// The timestamp is in seconds, not milliseconds. The same value goes into both the signed
		// string and the query, so the two match.
		long timestamp = System.currentTimeMillis() / 1000;
		// request signature: cp id + timestamp + cp secret
		String sign = "YOUR_CP_ID" + timestamp + "YOUR_CP_SECRET";
		String url = ServerUrl.HTTP_UNI3GNET_URL.getUrl()
				+ "/netNumber.do?cpid=YOUR_CP_ID" + "&timestamp=" + timestamp
				+ "&response=" + CommonUtils.digest(sign) + "&apptype=app";

		Logger.log("HttpManager", "getUni3GMob url=" + url);

		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		MediaAddressParser parser = new MediaAddressParser(17664);
		long code = UserMedalParser.parse(conn.getStream(), parser);
		// The mobile number is stored only when the call succeeds and the value is neither empty
		// nor the literal text "null". The event carries the raw value even when it is not stored.
		if (code == 0 && !TextUtils.isEmpty(parser.getMob())
				&& !parser.getMob().equals("null")) {
			AppSettings.getInstance().setMob(parser.getMob());
		}
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, parser.getMob(), null, null));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getUni3GUser(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String userId = task.getLabel();
		String url = SnsUrlBuilder.getUni3GUserUrl(userId);

		Logger.log("HttpManager", "getUni3GUser url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		MediaAddressParser parser = new MediaAddressParser(17665);
		long code = UserMedalParser.parse(conn.getStream(), parser);
		// The flow byte count is sent as a string. The flow info object goes in the payload slot.
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, parser.getSpSyncUrl(), "" + parser.getFlowByte(), parser.getFlowInfo()));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getUni3GVideoUrl(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String userId = task.getLabel();
		String videoId = task.getDetail();
		String videoHostUrl = AppSettings.getInstance().getVideoHostUrl();

		String url = SnsUrlBuilder.getUni3GVideoUrl(task.getEndTime(), userId, videoId, videoHostUrl);

		Logger.log("HttpManager", "getUni3GVideoUrl=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		MediaAddressParser parser = new MediaAddressParser(17666);
		// The payload must be a JSONObject. It is handed to the parser before parsing, and the
		// event carries the parser's address JSON.
		parser.setAddressJson((JSONObject) task.getPayload());
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, null, "" + parser.getFlowByte(), parser.getAddressJson()));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getHotMediaList(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		// Integer.valueOf on the label can throw NumberFormatException. The catch covers the whole
		// request, so a label that is not numeric means no request is sent and no event is posted.
		try {
			String url = SnsUrlBuilder.getHotMediaListUrl(task.getCode(), task.getProgress(),
					Integer.valueOf(task.getLabel()));
			
			Logger.log("HttpManager", "getHotMediaList url=" + url);
			ConnectionHolder conn = httpGetDefault(url, task.getOperation());
			if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
				return;
			
			HotMediaListParser parser = new HotMediaListParser();
			long code = UserMedalParser.parse(conn.getStream(), parser);
			EventBus.getInstance().post(
					new NetEvent(task.getOperation(), code, task.getCode(),
							task.getLabel(), null, parser.getMediaList()));
			parser.release();
			if (conn.getConnection() != null) {
				conn.getConnection().disconnect();
			}
			try {
				if (conn.getStream() != null)
					conn.getStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void getHotMediaTabs(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;
		
		String url = SnsUrlBuilder.getHotMediaTabsUrl(task.getCode());
		
		Logger.log("HttpManager", "getHotMediaTabs url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;
		
		HotMediaTabsParser parser = new HotMediaTabsParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		// The tab list is posted as the parser's own object, without a copy, and parser.release()
		// is called afterwards.
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, null, null, parser.tabs));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
