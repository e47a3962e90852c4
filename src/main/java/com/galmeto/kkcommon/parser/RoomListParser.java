/*
 * Parses one page of nearby actors, or of fans when no nearby list is present, into the
 * NearbyActor list returned by getRooms. It keeps the total and path prefix for paging and
 * portrait URLs. Actor objects are built by UserMedalParser.parseActors with that prefix.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomListParser extends RoomListParser2 {
	protected String pathPrefix2;
	/**
	 * Appended to by each parse and emptied only by release, so several pages accumulate here;
	 * after release it is null.
	 */
	private ArrayList<NearbyActor> actors;
	private final String tag = "RoomParser";
	private final String nearbyKey = "actorNearby";
	private final String fansKey = "fansList";
	private final String pathPrefixKey = "pathPrefix";
	private final String totalKey = "total";
	private final String cityIdKey = "cityId";
	private int total;
	private int pageSize = 20;

	public RoomListParser(int pageSize) {
		this.pageSize = pageSize;
		actors = new ArrayList<NearbyActor>();
	}

	@Override
	public ArrayList<NearbyActor> getRooms() {
		return actors;
	}

	@Override
	public int getPageTotal() {
		// Rounds up so a partial last page counts: total 45 with pageSize 20 gives 3 pages. A
		// non-positive pageSize falls back to 20.
		int size = pageSize > 0 ? pageSize : 20;
		return (total + size - 1) / size;
	}

	@Override
	public String getPathPrefix() {
		return pathPrefix2;
	}

	@Override
	public int getRoomTotal() {
		return this.total;
	}

	@Override
	public long parse(String jsonStr) {
		Logger.log(tag, "jsonStr->" + jsonStr);
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tag = json.getString("TagCode");
				if (tag != null) {
					result = Long.parseLong(tag);
				}
				if (result == 0) {
					// pathPrefix2 and total keep their previous values when the response omits
					// them; a pathPrefix2 that was never set is passed on as null.
					if (json.has(pathPrefixKey)) {
						pathPrefix2 = json.getString(pathPrefixKey);
					}

					if (json.has(totalKey)) {
						// getInt throws for a non-numeric total, ending parse with -1 before any
						// actors are added.
						total = json.getInt(totalKey);
					}

					// Overwrites the global city id only when the response carries a cityId.
					if (json.has(cityIdKey)) {
						int cityId = json.optInt(cityIdKey);
						AppConfig.getInstance().setCityId(cityId);
					}

					String rooms = getString(nearbyKey);
					// The nearby list wins; the fans list is read only when the nearby one is
					// missing or empty.
					if (!TextUtils.isEmpty(rooms)) {
						actors.addAll(UserMedalParser.parseActors(rooms, pathPrefix2));
					} else if (!TextUtils.isEmpty(getString(fansKey))) {
						actors.addAll(UserMedalParser.parseActors(getString(fansKey), pathPrefix2));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	@Override
	public void release() {
		json = null;
		if (actors != null)
			actors.clear();
		actors = null;
	}
}
