package com.galmeto.meshow.room.sns.date;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.meshow.room.struct.SongInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects songs from the "songList" array, appending to the same list on every parse call.
 */
public class SongListParser extends BaseParser {
	public long status;

	private final String songListKey = "songList";
	private ArrayList<SongInfo> songs = new ArrayList<SongInfo>();

	public SongListParser(JSONObject jo) {
		super(jo);
	}

	public void parse() {
		status = -1;
		try {
			if (jo.has(songListKey)) {
				String listStr = jo.getString(songListKey);
				JSONArray jsonSongsList = new JSONArray(listStr);
				if (jsonSongsList.length() > 0) {
					JSONObject jobj;
					SongInfo song;
					for (int listIndex = 0; listIndex < jsonSongsList.length(); listIndex++) {
						jobj = (JSONObject) jsonSongsList.get(listIndex);
						song = new SongInfo();
						if (jobj.has("songId"))
							song.setSongId(jobj.getString("songId"));
						if (jobj.has("singer"))
							song.setSinger(jobj.getString("singer"));
						if (jobj.has("price"))
							song.setPrice(jobj.getLong("price"));
						if (jobj.has("songName"))
							song.setSongName(jobj.getString("songName"));
						// Songs with no id, or an empty one, are skipped, so only identifiable
						// songs reach the list.
						if (!TextUtils.isEmpty(song.getSongId()))
							songs.add(song);
					}
				}
			}
		} catch (Exception e) {
			// Any bad element ends the loop; songs already added are kept.
			e.printStackTrace();
			status = -1;
		}
	}

}
