package com.galmeto.meshow.room.sns;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.server.ServerTask;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.parser.BoundAccountParser;
import com.galmeto.kkcommon.parser.ShowMoneyParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.parser.WxPayParser;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.UploadResultData;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.sns.httpparser.FamilyInfoResponse;
import com.galmeto.meshow.room.sns.httpparser.QueryOrderResponse;
import com.galmeto.meshow.room.sns.httpparser.ResponseParser;
import com.galmeto.meshow.room.sns.httpparser.RoomListParser;
import com.galmeto.meshow.room.sns.httpparser.UnicomInfoResponse;
import com.galmeto.meshow.room.sns.httpparser.UnionPayMoneyResponse;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Http Manager, get http data and parse it.
 * 
 */
public class HttpManager implements Callback2 {
	private final int fixedValue;

	final Object lock;

	private String textValue;

	/**
	 * Pairs the response stream with its connection so that each handler can release both after
	 * parsing.
	 */
	private class ConnectionHolder {
		InputStream stream;
		HttpURLConnection connection;

		public ConnectionHolder(InputStream stream,
				HttpURLConnection connection) {
			super();
			this.stream = stream;
			this.connection = connection;
		}

		public InputStream getStream() {
			return stream;
		}

		public HttpURLConnection getConnection() {
			return connection;
		}

	}

	private void getFamilyInfoList(ServerTask task) {
		// This is the only handler that also accepts a null task. The others dereference the task
		// in their first line.
		if (task == null || task.getState() != ServerTask.STATE_RUNNING)
			return;

		String httpURL = SnsUrlBuilder.familyInfoListUrl(task.getIntArg());

		Logger.log("HttpManager", "get familyInfo list url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		// The task state is checked again after the blocking request because the task may have
		// been stopped while waiting. A stopped task posts no event and makes no settings change.
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		FamilyInfoResponse familyParser = new FamilyInfoResponse();
		long rc = UserMedalParser.parse(conn.getStream(), familyParser);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, task.getIntArg(), null, null, familyParser.familyInfo));

		// The connection is disconnected before its stream is closed. Both steps run only when
		// parsing completed, which means early returns skip this release.
		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void getFamilyRoomList(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int actionId = task.getIntArg();
		int pageSize = task.getSecondIntArg();
		int familyId = -1;
		// Without a string argument the family id stays -1 and is still sent in the url and echoed
		// in the event. A non-numeric string throws NumberFormatException before any request is
		// made.
		if (task.getStringArg() != null)
			familyId = Integer.parseInt(task.getStringArg());

		String httpURL = SnsUrlBuilder.familyRoomListUrl(familyId, actionId, pageSize);
		Logger.log("HttpManager", "getFamilyRoomListEx url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		// Unlike the other handlers, a null connection is not treated as an early return. It skips
		// the parse and the event, so callers get no NetEvent when the request fails.
		if (task.getState() != ServerTask.STATE_RUNNING) {
			return;
		}

		if (conn != null) {
			RoomListParser mParser = new RoomListParser();
			long rc = UserMedalParser.parse(conn.getStream(), mParser);
			// The room list is copied before posting so that the reset of the parser below does
			// not empty the list that subscribers receive.
			ArrayList roomList = new ArrayList<>(mParser.rooms);

			EventBus.getInstance().post(
					new NetEvent(task.getType(), rc, mParser.roomTotal, familyId + "",
							actionId + "", roomList));

			mParser.reset();

			if (conn.getConnection() != null)
				conn.getConnection().disconnect();
			try {
				if (conn.getStream() != null)
					conn.getStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	private void applyJoinFamily(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int familyId = task.getSecondIntArg();

		String httpURL = SnsUrlBuilder.applyJoinFamilyUrl(familyId);
		Logger.log("HttpManager", "applyJoinFamilyEx url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		// The event carries only the result code. The parsed tag code is cleared right after and
		// not passed on.
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, 0, null, null, null));
		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void applyQuitFamily(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int familyId = task.getSecondIntArg();

		String httpURL = SnsUrlBuilder.applyQuitFamilyUrl(familyId);
		Logger.log("HttpManager", "applyQuitFamilyEx url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);

		// Local family info is cleared only on a server result of 0, and before the event is
		// posted, so subscribers already see the cleared state.
		if (rc == 0) // success
		{
			AppSettings.getInstance().clearFamilyInfo();
		}
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, 0, null, null, null));
		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void buyFamilyMedal(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int familyId = task.getSecondIntArg();
		int medalId = task.getIntArg();
		// getData must hold a Long. Any other type throws ClassCastException, and a null value
		// throws NullPointerException when it is unboxed to long.
		long month = (Long) task.getData();

		String httpURL = SnsUrlBuilder.buyFamilyMedalUrl(familyId, medalId,
				month);

		Logger.log("HttpManager", "buyFamilyMedalEx url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		ShowMoneyParser mParser = new ShowMoneyParser();
		long rc = UserMedalParser.parse(conn.getStream(), mParser);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, 0, null, null, Long.valueOf(mParser.showMoney)));
		mParser.release();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void queryOrder(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String orderID = task.getStringArg();
		long paymentId = 50;

		String httpUrl = SnsUrlBuilder.queryOrderUrl(orderID, paymentId);
		Logger.log("HttpManager", "queryOrder url==" + httpUrl);

		// Order queries use explicit timeouts instead of the default ones, 20000 and 60000 in the
		// units httpGetWithTimeout takes.
		ConnectionHolder conn = httpGetWithTimeout(httpUrl, task.getType(),
				null, 20000,
				60000);

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {

			return;
		}

		QueryOrderResponse parser = new QueryOrderResponse();

		long rc = UserMedalParser.parse(conn.getStream(), parser);
		parser.reset();
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, parser.status,
						Long.toString(parser.orderMoney), null, null));

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void queryUnionPayMoney(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String phone = task.getStringArg();

		String httpUrl = SnsUrlBuilder.queryUnionPayMoneyUrl(phone);

		Logger.log("HttpManager", "queryUnionPayMoney url==" + httpUrl);

		// Same pattern as queryOrder, but with a longer first timeout of 30000 instead of 20000.
		ConnectionHolder conn = httpGetWithTimeout(httpUrl, task.getType(),
				null, 30000,
				60000);

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		UnionPayMoneyResponse parser = new UnionPayMoneyResponse();

		long rc = UserMedalParser.parse(conn.getStream(), parser);
		parser.reset();
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, -1, parser.payMoney, null, null));

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getPayecoInfo(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int price = task.getIntArg();
		long extra = task.getLongArg();
		int paymentId = 43;
		long payId = task.getSecondLongArg();

		String httpUrl = SnsUrlBuilder.payInfoUrl(price, extra, paymentId,
				(int) payId);

		Logger.log("HttpManager", "getPayecoInfo url==" + httpUrl);

		ConnectionHolder conn = httpGetDefault(
				httpUrl, task.getType());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		ResponseParser parser = new ResponseParser();

		long rc = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, parser.status, null, null,
						parser.payInfo));

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getWeChatInfo(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int price = task.getIntArg();
		long extra = task.getLongArg();
		int paymentId = 22;
		// The string argument must parse as an int. A null or non-numeric value throws before any
		// request is made.
		int payId = Integer.parseInt(task.getStringArg());

		String httpUrl = SnsUrlBuilder.payInfoUrl(price, extra, paymentId,
				payId);

		Logger.log("HttpManager", "getWeChatInfo url==" + httpUrl);

		ConnectionHolder conn = httpGetDefault(
				httpUrl, task.getType());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		WxPayParser parser = new WxPayParser();

		long rc = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, parser.status, null, null,
						parser.payInfo));

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getUnicomInfo(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int amount = task.getIntArg();
		long userId = task.getLongArg();

		// getData must be a String array with at least six elements, in this order: customer,
		// area, sp, password, product and remark. A shorter array throws
		// ArrayIndexOutOfBoundsException.
		String[] stringArray = (String[]) task.getData();

		String customerId = stringArray[0];
		String areaId = stringArray[1];
		String spId = stringArray[2];
		String password = stringArray[3];
		String productId = stringArray[4];
		String remark = stringArray[5];

		int paymentId = Integer.parseInt(task.getStringArg());

		int paymentType = 9;

		String httpUrl = SnsUrlBuilder.unicomInfoUrl(amount, userId,
				paymentType, customerId, areaId, spId, password,
				paymentId, productId, remark);
		// the url carries the account password, so it is not logged
		Logger.log("HttpManager", "getUnicomInfo request");

		ConnectionHolder conn = httpGetDefault(
				httpUrl, task.getType());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		UnicomInfoResponse parser = new UnicomInfoResponse();

		long rc = UserMedalParser.parse(conn.getStream(), parser);
		parser.reset();
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, parser.status, parser.text,
						parser.extraText, Integer.valueOf(amount)));

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void weiboBind(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String openId = task.getStringArg();

		String httpURL = SnsUrlBuilder.weiboBindUrl(openId);
		Logger.log("HttpManager", "weiboBindEx url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		// The open id from the task is echoed back in the event so that subscribers can tell which
		// bind the result belongs to.
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, -1, task.getStringArg(), null, null));
		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void bindAccountAll(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int userId = task.getIntArg();
		String openId = task.getStringArg();

		String httpUrl = SnsUrlBuilder.bindAccountUrl(openId,
				userId);

		Logger.log("HttpManager", "bindAccountAll url = " + httpUrl);

		ConnectionHolder conn = httpGetDefault(
				httpUrl, task.getType());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, task.getIntArg(), task.getStringArg(), null,
						null));
		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void unbindAccountAll(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int userId = task.getIntArg();

		String httpUrl = SnsUrlBuilder.unbindAccountUrl(
				userId);

		Logger.log("HttpManager", "unBindAccountAll url = " + httpUrl);

		ConnectionHolder conn = httpGetDefault(
				httpUrl, task.getType());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, task.getIntArg(), null, null,
						null));
		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("UseSparseArrays")
	private void getBindAccount(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String httpURL = SnsUrlBuilder.bindAccountListUrl();
		Logger.log("HttpManager", "getBindAccountEx url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		BoundAccountParser boundParser = new BoundAccountParser();
		long rc = UserMedalParser.parse(conn.getStream(), boundParser);
		SparseArray<String> map = boundParser.accountMap;
		Logger.log("HttpManager", "getBindAccountEx map = " + map.toString());

		// This handler closes the connection before acting on the result, unlike the others. This
		// works because the parsed map is already held in a local and nothing later reads the
		// stream.
		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Bound state is written to AppSettings only when rc is 0. On any other result the stored
		// flags and names stay as they were, and listeners are still notified below with that rc.
		if (rc == 0) {
			// All four flags are cleared before the loop, so an account type the server no longer
			// lists ends up unbound rather than keeping a stale true.
			AppSettings.getInstance().setOtherAccountBound(false);
			AppSettings.getInstance().setType1Bound(false);
			AppSettings.getInstance().setType2Bound(false);
			AppSettings.getInstance().setType20Bound(false);
			// keys of the map are the bound account types
			for (int i = 0; i < map.size(); i++) {
				int id = map.keyAt(i);
				if (id == 1) {
					AppSettings.getInstance().setType1Bound(true);
					AppSettings.getInstance().setType1Name(map.get(1));
				}
				if (id == 20) {
					AppSettings.getInstance().setType20Bound(true);
					AppSettings.getInstance().setType20Name(map.get(20));
				}
				if (id == 2) {
					AppSettings.getInstance().setType2Bound(true);
					AppSettings.getInstance().setType2Name(map.get(2));
				}
				// Key -4 only updates a name and has no bound flag, and a null value is skipped so
				// an earlier stored name is not replaced by null.
				if (id == -4 && map.get(id) != null) {
					AppSettings.getInstance().setSpecialAccountName(
							map.get(-4));
				}
			}

		}

		EventBus.getInstance().post(new NetEvent(task.getType(), rc, -1, null, null, null));
		boundParser.clear();
	}

	private void bindOtherAccount(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String sBigKey = task.getStringArg();
		String openId = task.getSecondStringArg();
		ConnectionHolder conn = httpGetDefault(
				SnsUrlBuilder.bindOtherAccountUrl(sBigKey, openId), task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, -1, task.getStringArg(), null, null));
		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void unbindOtherAccount(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String sBigKey = task.getStringArg();
		String openId = task.getSecondStringArg();

		ConnectionHolder conn = httpGetDefault(
				SnsUrlBuilder.unbindOtherAccountUrl(sBigKey, openId), task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, -1, task.getStringArg(), null, null));
		tagCode.clear();

		// The bound key is removed only after the event has been posted. Subscribers that read
		// AppSettings while handling the event may still see the key.
		if (rc == 0) {
			AppSettings.getInstance().removeBoundKey(task.getStringArg());
		}

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void queryAccountBalance(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		// The string argument is used as the full url, without going through SnsUrlBuilder.
		String mUrl = task.getStringArg();
		ConnectionHolder conn = httpGetDefault(mUrl,
				task.getType());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		ShowMoneyParser mParser = new ShowMoneyParser();
		long rc = UserMedalParser.parse(conn.getStream(), mParser);

		// A balance of zero or less is not stored even when the result is 0, so the previously
		// stored balance is kept.
		if (rc == 0 && mParser.showMoney > 0)
			AppSettings.getInstance().setShowMoney(mParser.showMoney);
		mParser.release();
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, mParser.maxAmount, null, null, null));

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void sendDevicesInfo(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING) {
			return;
		}

		// getData must be a DeviceInfo. Its deviceKey is stored only after the server returns 0.
		DeviceInfo device = (DeviceInfo) task.getData();

		String httpURL;
		httpURL = SnsUrlBuilder.devicesInfoUrl(device);

		Logger.log("HttpManager", "send devices info url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());
		// This handler posts no event on either path. The only outcome is the AppSettings update
		// on success.
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			Logger.d("HttpManager", "sendDevicesInfoEx failed");
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);

		// On failure the sent flag is left untouched, so an earlier true value from a previous
		// send stays in place.
		if (rc == 0) {
			Logger.log("HttpManager", "sendDevicesInfoEx success,rc=" + rc);
			AppSettings.getInstance().setDevicesInfoSent(true);
			AppSettings.getInstance().setDeviceKey(device.deviceKey);
		} else
			Logger.d("HttpManager", "sendDevicesInfoEx failed,rc=" + rc);

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void deletePhoto(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING) {
			return;
		}

		// getData must be an UploadResultData. The same object is passed to the event and used to
		// remove the photo locally on success.
		UploadResultData mDate = (UploadResultData) task.getData();
		String httpURL = SnsUrlBuilder.deletePhotoUrl(mDate.photoId,
				mDate.photoUrl);
		Logger.log("HttpManager", "delete photo url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		// The event is posted before the local photo is removed, so subscribers handling it may
		// still find the photo in AppSettings.
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, -1, null, null, mDate));

		if (rc == 0) {
			AppSettings.getInstance().removePhoto(mDate);
		}

		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void resetPassword(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING) {
			return;
		}
		String NioumalPhone = task.getStringArg();
		String newpw = task.getSecondStringArg();

		String httpURL = SnsUrlBuilder.resetPasswordUrl(newpw,
				NioumalPhone);
		// the url carries the new password, so it is not logged
		Logger.log("HttpManager", "reset psw request");
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, -1, NioumalPhone,
						newpw, Long.valueOf(AppSettings.getInstance().getUserId())));

		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setPassword(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING) {
			return;
		}
		String password = task.getStringArg();

		String httpURL = SnsUrlBuilder
				.setPasswordUrl(password);
		// the url carries the password, so it is not logged
		Logger.log("HttpManager", "set psw request");
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, -1, password, null, null));

		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
