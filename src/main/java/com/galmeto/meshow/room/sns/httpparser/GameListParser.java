/*
 * Builds GameInfo objects from a game list reply and appends them to the public games list,
 * returning the TagCode. Only code 0 reads the list; a missing TagCode or a failure outside the
 * recommendType read gives -1, though games added before the failure stay in the list. Icons are
 * prefixed with the reply's pathPrefix.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.struct.GameInfo;

public class GameListParser extends BaseParser {
	private static final String logTag = GameListParser.class.getSimpleName();

	public List<GameInfo> games = new ArrayList<GameInfo>();

	/**
	 * Holds the game being filled; after parse it refers to the last game added.
	 */
	private GameInfo mCurGameInfo = null;

	@Override
	public long parse(String jsonStr) {
		Logger.verbose(logTag, "jsonStr->" + jsonStr);
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCodeStr = json.getString("TagCode");
				if (tagCodeStr != null) {
					tagCode = Long.parseLong(tagCodeStr);
				}
				if (tagCode == 0) {
					// Empty by default, so icons are stored unchanged when the reply has no
					// pathPrefix.
					String pathPrefix = "";
                    if (json.has("pathPrefix")) {
                        pathPrefix = json.getString("pathPrefix");
                    }
					// 游戏列表
					String gameListArrayStr = json.getString("gameList");
					if (!TextUtils.isEmpty(gameListArrayStr)) {
						JSONArray gameArray = new JSONArray(gameListArrayStr);
						int len = gameArray.length();
						for (int i = 0; i < len; i++) {
							mCurGameInfo = new GameInfo();
							JSONObject tmpJObject = (JSONObject) gameArray.get(i);
							mCurGameInfo.id = tmpJObject.optLong("id");
                            if (tmpJObject.has("recommendType")) {
                                // Wrapped on its own so a non-integer recommendType only skips
                                // that field instead of failing the whole reply.
                                try {
                                    mCurGameInfo.setRecommendType(tmpJObject.getInt("recommendType"));
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (tmpJObject.has("roomSource")) {
                                // Unlike recommendType, a bad value here or in the later getInt
                                // and getString reads aborts the parse with -1.
                                mCurGameInfo.setRoomSource(tmpJObject.getInt("roomSource"));
                            }
                            if (tmpJObject.has("type")) {
                                mCurGameInfo.setType(tmpJObject.getInt("type"));
                            }
							if (tmpJObject.has("onlineCount")) {
								mCurGameInfo.setOnlineCount(tmpJObject.getInt("onlineCount"));
							}
							if (tmpJObject.has("supportVersion")) {
								mCurGameInfo.setSupportVersion(tmpJObject.getInt("supportVersion"));
							}
							if (tmpJObject.has("downloadUrl")) {
								mCurGameInfo.setDownloadUrl(tmpJObject.getString("downloadUrl"));
							}
							// name
							if (tmpJObject.has("name")) {
								mCurGameInfo.setName(tmpJObject.getString("name"));
							}
							// icon
							if (tmpJObject.has("icon")) {
								// The prefix is joined by plain concatenation: prefix "img/" and
								// icon "a.png" give "img/a.png", so the prefix must carry its own
								// separator.
								mCurGameInfo.setIcon(pathPrefix + tmpJObject.getString("icon"));
							}
							// packageName
							if (tmpJObject.has("packageName")) {
								mCurGameInfo.setPackageName(tmpJObject.getString("packageName"));
							}
							// startName
							if (tmpJObject.has("startName")) {
								mCurGameInfo.setStartName(tmpJObject.getString("startName"));
							}
                            // description
                            if (tmpJObject.has("description")) {
                                mCurGameInfo.setDescription(tmpJObject.getString("description"));
                            }
							games.add(mCurGameInfo);
						}
					}
				}
			} else {
				tagCode = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

}
