/*
 * Builds the one-to-one actor list from a reply. Each element of the rooms array becomes a
 * NearbyActor with id, levels, gender, prefixed portrait URLs, a city name resolved from cityId,
 * nickname, live stream and price. actorRooms is cleared at the start of every parse and read
 * through getActors(). That getter returns the same list object each time, so a later parse
 * changes a list a caller still holds.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.util.Log;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理一对一主播列表  数据接口
 * 
 */
public class OneToOneActorListParser extends BaseParser {
	private final String logTag = "OneToOneActorListParser";
	private final String roomsKey = "rooms";
	private final String pathPrefixKey = "pathPrefix";
	private final String userIdKey = "userId";
	private final String nicknameKey = "nickname";
	private final String actorLevelKey = "actorLevel";
	private final String richLevelKey = "richLevel";
	private final String genderKey = "gender";
	private final String cityIdKey = "cityId";
	private final String priceKey = "price";
	private final String liveStreamKey = "liveStream";     //主播流



	private final String pathPrefixKey2 = "pathPrefix";
	private final String portraitOriginalKey = "portrait_path_original";    //原图
	private final String portrait48Key = "portrait_path_48";    //48
	private final String portrait128Key = "portrait_path_128";    //128
	private final String portrait208Key = "portrait_path_208";    //208
	private final String portrait256Key = "portrait_path_256";    //256
	private final String portrait272Key = "portrait_path_272";    //272
	private final String portrait1280Key = "portrait_path_1280";  //1280
	private final String portrait400Key = "portrait_path_400";  //400
	private final String portrait756Key = "portrait_path_756";  //756

	private final String posterOriginalKey = "poster_path_original";  //原图
	private final String poster1280Key = "poster_path_1280";        //1280
	private final String poster290Key = "poster_path_290";          //290
	private final String poster272Key = "poster_path_272";          //272
	private final String poster256Key = "poster_path_256";          //256
	private final String poster208Key = "poster_path_208";          //208
	private final String poster131Key = "poster_path_131";          //131
	private final String poster128Key = "poster_path_128";          //128
	private final String poster400Key = "poster_path_400";          //400
	private final String poster756Key = "poster_path_756";          //756
	private final String poster300Key = "poster_path_300";          //300


	private ArrayList<NearbyActor> actorRooms = new ArrayList<NearbyActor>();

	@Override
	public long parse(String jsonStr) {

		// The full reply text is written to the Android log.
		Log.i(logTag, "jsonStr->" + jsonStr);
		long TagCode = -1;
		// Clearing before parsing means a failed or non-zero reply leaves the list empty rather
		// than holding the previous result.
		actorRooms.clear();
		try {
			String TagCodeStr;
			json=new JSONObject(jsonStr);
			// Without TagCode nothing is read, and the result comes from getCode() below.
			if (json.has("TagCode")){
				if ((TagCodeStr = json.getString("TagCode")) != null)
					TagCode = Long.parseLong(TagCodeStr);
				else
					TagCode = -1;
				// A non-zero code is returned directly, bypassing getCode().
				if (TagCode != 0) {
					return TagCode;
				}

				// getString throws when rooms or pathPrefix is missing, which ends parsing with an
				// empty list. When rooms is an array, getString yields its text, which the next
				// step parses again.
				String roomStr = json.getString(roomsKey);
				String prefix = json.getString(pathPrefixKey2);
				//房间数据
				JSONArray jsonArray = new JSONArray(roomStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					NearbyActor actor = new NearbyActor();

					if (jo.has(userIdKey)) {
						actor.userId = jo.getLong(userIdKey);
						// roomId is set equal to userId, so an actor with no userId keeps whatever
						// NearbyActor starts with for both.
						actor.roomId = actor.userId;
					}

					if(jo.has(genderKey)){
						actor.gender=jo.getInt(genderKey);
					}

					if (jo.has(actorLevelKey)) {
						actor.actorLevel = jo.getInt(actorLevelKey);

					}

					if (jo.has(richLevelKey)) {
						actor.richLevel = jo.getInt(richLevelKey);

					}

					if (jo.has(portraitOriginalKey)) {
						// URLs are formed by plain concatenation with no separator added: prefix
						// "p/" and path "a.jpg" give "p/a.jpg".
						actor.portraitOriginal = (prefix + jo.getString(portraitOriginalKey));
					}

					if (jo.has(portrait1280Key)) {
						actor.portrait1280 = (prefix + jo.getString(portrait1280Key));

					}


					if (jo.has(cityIdKey)) {
						int cityId = jo.getInt(cityIdKey);
						// The numeric cityId is turned into a display name through CommonUtils
						// using the application instance.
						actor.city = CommonUtils.getCityName(KKCommonApplication.getInstance(), cityId, false);
					}


					if (jo.has(nicknameKey)) {
						actor.nickname = jo.getString(nicknameKey);
					}
					if (jo.has(liveStreamKey)) {
						actor.liveStream = jo.getString(liveStreamKey);
					}

					if (jo.has(priceKey)) {
						actor.price = jo.getInt(priceKey);
					}
					// Every element is added, even one with none of the expected keys.
					actorRooms.add(actor);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The returned value is whatever getCode() holds, not the TagCode parsed above, since this
		// method does not call setCode.
		TagCode=getCode();
		return TagCode;

	}

	public  ArrayList<NearbyActor> getActors(){
		return actorRooms;
	}
}
