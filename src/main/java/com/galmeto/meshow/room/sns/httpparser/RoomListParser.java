/*
 * Parses a room-list reply. When TagCode is 0 it reads the path prefix, appends the rooms built by
 * UserMedalParser.parseRoomList to rooms, and records roomTotal. rooms accumulates across calls
 * until reset().
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取房间列表
 * 
 */
public class RoomListParser extends BaseParser {

	private final String logTag = "NewRoomParser";
	private final String roomListKey = "roomList";           //房间列表
	private final String roomTotalKey = "roomTotal";         //房间总数
	private final String pathPrefixKey = "pathPrefix";
	
	public int roomTotal;
	public ArrayList<NearbyActor> rooms = new ArrayList<NearbyActor>();
	private String pathPrefix;

	@Override
	public long parse(String s) {
		Logger.log(logTag, "jsonStr->" + s);
		long TagCode = -1;
		try
		{
			String TagCodeStr;
			json = new JSONObject(s);
			if (json.has("TagCode") && (TagCodeStr = json.getString("TagCode")) != null)
				TagCode = Long.parseLong(TagCodeStr);
	        else
	            TagCode = -1;
			
			if (TagCode == 0)
			{
				pathPrefix = getString(pathPrefixKey);
				String RoomListStr = getString(roomListKey);
				// Recreates the list after reset() has set it to null.
				if (rooms == null)
					rooms = new ArrayList<NearbyActor>();
				if (RoomListStr != null)
					rooms.addAll(UserMedalParser.parseRoomList(RoomListStr, pathPrefix));
				
				// roomTotal comes from the reply, so it can differ from rooms.size() after several
				// pages.
				roomTotal = getInt(roomTotalKey);
			}
			
		}catch (Exception e) {
			// Any exception reports -1, while rooms keeps entries already appended.
			TagCode = -1;
			e.printStackTrace();
		}
		return TagCode;
	}
	
	public void reset()
	{
		json = null;
		if (rooms != null)
			rooms.clear();
		// After reset, rooms is null until a later parse with TagCode 0 creates it again.
		rooms = null;
	}

}
