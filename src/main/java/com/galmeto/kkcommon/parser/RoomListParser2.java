/*
 * Parses a paged room list. After TagCode 0 it reads the paging counts, the title and the path
 * prefix. It then passes the roomList string, or fansList when roomList is empty, together with
 * the prefix, to UserMedalParser.parseRoomList and appends the result to rooms. A missing TagCode
 * returns -1; a non-zero one is returned with nothing read.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @function 房间列表通用解析
 */
public class RoomListParser2 extends BaseParser {

	private final String TAG = "RoomParser";

	/**
	 * parse appends to this list and never clears it, so reusing one instance for several pages
	 * collects all of them; release clears it and sets it to null.
	 */
	private ArrayList<NearbyActor> rooms;

	private int pageTotal;
	private int roomTotal;
	private int recordCount;
	private int roomListIndex;

	private final String roomListKey = "roomList";
	private final String fansListKey = "fansList";
	private final String pageTotalKey = "pageTotal";
	private final String pathPrefixKey = "pathPrefix";
	private final String roomTotalKey = "roomTotal";
	private final String recordCountKey = "recordCount";
	private final String titleNameKey = "titleName";
	public final String roomListIndexKey = "roomListIndex";

	protected String pathPrefix;
	private String titleName;

	public RoomListParser2() {
		super();
		rooms = new ArrayList<NearbyActor>();
	}

	public int getRoomListIndex() {
		return roomListIndex;
	}

	public ArrayList<NearbyActor> getRooms() {
		return rooms;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public String getPathPrefix() {
		return pathPrefix;
	}

	public int getRoomTotal() {
		return roomTotal;
	}

	/** Same as getRoomTotal. */
	public int getTotal() {
		return roomTotal;
	}

	/** The list's title line (titleName), or "" when the response has none. */
	public String getSummary() {
		return titleName;
	}

	@Override
	public long parse(String jsonStr) {
		Logger.verbose(TAG, "jsonStr->" + jsonStr);

		long code = -1;

		try {
			json = new JSONObject(jsonStr);

			if (json.has("TagCode")) {
				String valStr = json.getString("TagCode");
				if (valStr != null) {
					code = Long.parseLong(valStr);
				}

				if (0 != code) {
					return code;
				}

				// pathPrefix is read before the list so parseRoomList receives it; keys that are
				// absent keep their earlier values.
				if (json.has(pathPrefixKey)) {
					pathPrefix = json.getString(pathPrefixKey);
				}

				if (json.has(roomTotalKey)) {
					roomTotal = json.getInt(roomTotalKey);
				}

				if (json.has(recordCountKey)) {
					recordCount = json.getInt(recordCountKey);
				}

				titleName = json.optString(titleNameKey);

				if (json.has(roomListIndexKey)) {
					roomListIndex = json.getInt(roomListIndexKey);
				}

				String roomListStr = getString(roomListKey);
				if (!TextUtils.isEmpty(roomListStr)) {
					rooms.addAll(UserMedalParser.parseRoomList(roomListStr, pathPrefix));
				} else {
					// fansList is used only as a fallback when roomList is empty or absent.
					if (getString(fansListKey) != null) {
						rooms.addAll(UserMedalParser.parseRoomList(
								getString(fansListKey), pathPrefix));
					}
				}

				// pageTotal is read last, so an exception while parsing the list leaves its
				// previous value.
				pageTotal = getInt(pageTotalKey);

			}
		} catch (Exception e) {
			e.printStackTrace();
			code = -1;
		}

		return code;
	}

	public void release() {
		json = null;
		if (rooms != null)
			rooms.clear();
		rooms = null;
	}
}
