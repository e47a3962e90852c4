/*
 * Parses a media list reply. parseTagCode reads the reply's tag code first, and only a zero code
 * goes on to read each entry of the mediaList array into a MediaDetail. Each item is appended to
 * the one list that getMediaList returns.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.MediaDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one page of hot media ("mediaList"), each item with the fields MediaDetailParser reads
 * at the top of a media detail reply.
 */
public class HotMediaListParser extends BaseParser {

	private List<MediaDetail> mediaList = new ArrayList<MediaDetail>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		// A non-zero code is returned as it is, and the list stays untouched.
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			String pathPrefix = getString("pathPrefix");
			JSONArray list = json.optJSONArray("mediaList");
			// A missing array gives no items; null entries are skipped.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject jo = list.optJSONObject(i);
				if (jo == null) {
					continue;
				}
				MediaDetail media = new MediaDetail();
				media.serverId = jo.optLong("serverId");
				media.actorId = jo.optLong("actorId");
				media.typeId = jo.optInt("typeId");
				media.typeName = jo.optString("typeName");
				media.content = jo.optString("content");
				media.state = jo.optInt("state");
				// Posters are kept as full paths: prefix "/a/" and posterPath_256 "b.jpg" give
				// "/a/b.jpg".
				media.posterUrl = pathPrefix + jo.optString("posterPath_256");
				// Items are appended, so parsing a second reply without release adds them after
				// the first page's items.
				mediaList.add(media);
			}
		} catch (Exception e) {
			// Any failure returns -1; items read before it stay in the list.
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	public List<MediaDetail> getMediaList() {
		return mediaList;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		mediaList = new ArrayList<MediaDetail>();
	}
}
