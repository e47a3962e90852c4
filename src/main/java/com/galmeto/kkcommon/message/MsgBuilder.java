/*
 * Builds the JSON request strings that the app sends to its server. Each static method fills a
 * fresh JSONObject with an integer "MsgTag" and that request's fields, then returns toString().
 * The class keeps no state of its own. enterRoomMsg and loginMsg read the AppConfig singleton at
 * call time, enterRoomMsg also reads SourceTracker, and many methods add GlobalSettings.appId as
 * "softVersion", so those values must be set before building. pkHitMsg and voteMsg sign a
 * parameter string through StringSigner and add the result as "sv". Each method catches JSON
 * errors, prints them and still returns the JSON built so far.
 */
package com.galmeto.kkcommon.message;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.struct.PictureOverlay;
import com.galmeto.kkcommon.struct.RoomModeConfig;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.SourceTracker;
import com.galmeto.kkcommon.util.StringSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static builders. Callers get a String back even if a put fails, so a request can be
 * sent with fields missing after a caught exception.
 */
public class MsgBuilder {
	
	/**
	 * 构造进入房间消息
	 * */
	public static String enterRoomMsg(long roomId, int platform) {
		// Every value added below is read from the singletons at this moment, so a later login or
		// logout changes only messages built after it.
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010201);
			jo.put("roomId", roomId);
			jo.put("roomSource", platform);
			jo.put("platform", 2);

            // Credentials are added only when a token exists. A user without a token enters with
            // just room and client fields, plus guestId if the next check passes.
            if (AppConfig.getInstance().getToken() != null) {
                jo.put("userId", AppConfig.getInstance().getUserId());
                jo.put("token", AppConfig.getInstance().getToken());
            }
            // This check is separate from the token check, so a visitor who also has a token gets
            // userId, token and guestId together. Example: visitor with userId 5 and a null token
            // gives "guestId":5 and no userId or token keys.
            if(AppConfig.getInstance().isVisitor() && AppConfig.getInstance().getUserId() > 0){
                jo.put("guestId", AppConfig.getInstance().getUserId());
            }
			// The key names and sources are taken as they stand: "appId" gets
			// GlobalSettings.platformType and "softVersion" gets GlobalSettings.appId, as in the
			// other builders.
			jo.put("appId", GlobalSettings.platformType);
			jo.put("softVersion", GlobalSettings.appId);
			jo.put("container", 1);
			jo.put("enterFrom", SourceTracker.getInstance().getEnterFrom());
			// "from" is sent only when positive, so zero or negative values leave the key out.
			// "enterFrom" above is always sent.
			if (SourceTracker.getInstance().getFrom() > 0) {
				jo.put("from", SourceTracker.getInstance().getFrom());
			}
			jo.put("c", AppConfig.getInstance().getChannelId());
			jo.put("V", CommonUtils.getAppVersion());

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If a put threw, the fields added before it are still returned, for example a message
		// with only MsgTag and roomId.
		return jo.toString();
	}
	
	/**
	 * Asks for the room's chat before time (ms): at most count messages. The tag is not known from
	 * the code.
	 */
	public static String buildHistoryRequest(long time, int count) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010222);
			jo.put("time", time);
			jo.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/**
	 * 构造聊天消息
	 * */
	public static String chatMsg(int chatType, long dUserId, String content, int svipEmotion, int roomOwnerFlag) {
		// Passing a null replaceList makes chatMsgWithReplace skip the replaceList key, so plain
		// chat messages carry no empty array.
		return chatMsgWithReplace(chatType, dUserId, content, svipEmotion, roomOwnerFlag, null);
	}

	/**
	 * 构造聊天消息
	 * */
	public static String chatMsgWithReplace(int chatType, long dUserId, String content, int svipEmotion, int roomOwnerFlag, HashMap<String, Long> replaceList) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010209);
			jo.put("chatType", chatType);
			jo.put("dUserId", dUserId);
			jo.put("contentType", 1);
			jo.put("content", content);
			jo.put("svipEmotion", svipEmotion);
			// The owner flag goes out under the key "id". contentType is fixed at 1 for every chat
			// built here.
			jo.put("id", roomOwnerFlag);	
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);

			// Both a null map and an empty map leave out "replaceList" entirely, so the key never
			// appears as an empty array.
			if (replaceList != null && replaceList.size() > 0) {
				JSONArray aAtList = new JSONArray();
				Set<String> name = replaceList.keySet();
				String sName = null;
				Long userId;
				// Entries follow HashMap iteration order, not the order the caller added them.
				// Pair order in the array is therefore not stable.
				for (Iterator it = name.iterator(); it.hasNext();) {
					sName = (String) it.next();
					userId = replaceList.get(sName) ;
					// The id is sent as a string, not a number. A null Long value becomes the text
					// "null".
					String sId = userId + "";
					ArrayList<String> aAt = new ArrayList<String>();
					aAt.add(sName);
					aAt.add(sId);
					
					// Each name becomes a two-element array [name, id]. Example: {"Ann": 42}
					// yields "replaceList":[["Ann","42"]].
					JSONArray alts = new JSONArray(aAt);
					aAtList.put(alts);
				}
				jo.put("replaceList", aAtList);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// With a null content, org.json's put drops the "content" key instead of storing null.
		return jo.toString();
	}
	
	
	/**
	 * 请求软件版本消息
	 * */
	public static String softVersionMsg() {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010409);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	/**
	 * 请求主播头像消息
	 * */
	public static String iconMsg() {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010804);
			jo.put("icon", 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 请求平台版本消息
	 * */
	public static String platformVersionMsg() {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010266);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 请求主播头像取值范围
	 * */
	public static String pageRangeMsg(int startIndex, int endIndex) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010206);
			jo.put("platform", 2);
			jo.put("startIndex", startIndex);
			jo.put("endIndex", endIndex);
			jo.put("softVersion", GlobalSettings.appId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	
	/**
	 * 请求平台状态（是否维护）
	 * */
	public static String checkPlatformMsg() {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010233);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造发送礼物消息
	 * */
	public static String giftSendMsg(int giftId, long dUserId, int giftCount, boolean storeHouse) {
		// Sends a plain gift: no hitAgain key and an artistId of 0.
		return giftSendFullMsg(giftId, dUserId, giftCount, storeHouse, false, 0);
	}
	
	/**
	 * 构造发送礼物消息(当礼物为连击礼物时)
	 * */
	public static String giftSendFullMsg(int giftId, long dUserId, int giftCount, boolean storeHouse, boolean hitAgain, long artistRelationId) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010208);
			jo.put("giftId", giftId);
			jo.put("dUserId", dUserId);
			// artistId is always present; callers without a relation pass 0.
			jo.put("artistId", artistRelationId);
			// Only a true value adds "hitAgain":1. False adds nothing, so the receiver must treat
			// a missing key as no combo.
			if (hitAgain) {
				jo.put("hitAgain", 1);
			}
			// The flag picks which key carries the count; only one of the two keys is ever sent.
			// Example: giftCount 3 with storeHouse true gives "storeHouseCount":3 and no
			// "giftCount".
			if (storeHouse) {
				jo.put("storeHouseCount", giftCount);
			} else {
				jo.put("giftCount", giftCount);
			}
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jo.toString();
	}
	
	
	/**
	 * 构造查询礼物信息消息
	 * */
	public static String giftInfoMsg(int giftId) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010386);
			jo.put("giftId", giftId);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jo.toString();
	}
	
	/**
	 * 构造查询多个礼物信息消息
	 * */
	public static String giftIdsMsg(ArrayList<Integer> giftId) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010388);
			// A null or empty list leaves out "giftIds" altogether, so the request carries only
			// tag, platform and softVersion.
			if (null != giftId && giftId.size() > 0) {
				JSONArray aIds = new JSONArray(giftId);
				jo.put("giftIds", aIds);
			}
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jo.toString();
	}
	
	/**
	 * 构造查询用户信息消息
	 * */
	public static String userInfoMsg(long userId) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010223);
			jo.put("userId", userId);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jo.toString();
	}

	/**
	 * 查询用户在自己房间是否被踢
	 * @param userId 当前用户
	 */
	public static String userIntervalMsg(long userId) {
		JSONObject jo = new JSONObject();

		try {
			// Shares its tag with userInfoMsg. The extra "interval":1 is the only difference
			// between the two requests.
			jo.put("MsgTag", 10010223);
			jo.put("userId", userId);
			jo.put("interval", 1);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jo.toString();

	}

	/**
	 * 构造查询用户详细信息消息
	 * */
	public static String userDetailMsg(long userId) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010224);
			jo.put("userId", userId);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jo.toString();
	}
	
	/**
	 * 构造查询人数消息
	 * */
	public static String targetCountMsg(long i, int c) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010264);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
			// Both filters are optional: a value of zero or below leaves its key out, so
			// targetCountMsg(0, 0) sends only tag, platform and softVersion.
			if (i > 0) {
				jo.put("i", i);
			}
			if (c > 0) {
				jo.put("c", c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jo.toString();
	}
	
	/**
	 * 构造主播或游戏开播消息
	 * */
	public static String startLive(int roomMode, int screenType, int roomSource) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("screenType", screenType);
			jo.put("MsgTag", 10010210);
			jo.put("liveType", 2);
			jo.put("roomMode", roomMode);
			// forceClean and isRequest are fixed at 1, and liveType at 2. Unlike most builders
			// here, no "platform" key is added.
			jo.put("forceClean", 1);
			jo.put("isRequest", 1);
			jo.put("roomSource", roomSource);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The whole request is logged at debug level before it is returned. toString() runs twice,
		// once for the log and once for the result.
		Logger.debug("TEST","startLive ----- jo = " + jo.toString());

		return jo.toString();
	}
	
	/**
	 * 构造开播类型消息
	 * */
	public static String liveTypeMsg() {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010211);
			jo.put("liveType", 2);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jo.toString();
	}
	
	

	/**
	 * 构造直播间滚动模式设置消息
	 * 
	 * @param isopen
	 *            打开或关闭
	 */
	public static String switchStateMsg(boolean isopen) {
		JSONObject jo = new JSONObject();
		try {
			// The flag selects between two different tags instead of sending a state field; the
			// rest of the body is the same for both.
			if (isopen) {
				jo.put("MsgTag", 10010312);

			} else {
				jo.put("MsgTag", 10010313);
			}

			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jo.toString();
	}
	
	/**
	 * 构造查询直播间状态消息
	 * */
	public static String queryStatusMsg() {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010252);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jo.toString();
	}
	
	/**
	 * 构造查询直播室滚动内容信息消息
	 * */
	public static String queryDetailMsg() {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010253);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	
	/**
	 * 构造查询房间收入排行榜消息
	 * */
	public static String queryRankMsg() {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010258);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jo.toString();		
	}

    /**
     * 构造游戏开始消息
     */
    public static String gameStartMsg() {
        JSONObject jo = new JSONObject();

        try {
            jo.put("MsgTag", 10010450);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * 构造游戏停止消息
     */
    public static String gameStopMsg() {
        JSONObject jo = new JSONObject();

        try {
            jo.put("MsgTag", 10010451);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    public static String gameStageMsg(int stageId, int time) {
        // The stage id and time are passed through unchanged; no range check is made here.
        JSONObject jo = new JSONObject();

        try {
            jo.put("MsgTag", 10010452);
            jo.put("stageId", stageId);
            jo.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

	/**
	 * 构造直播间清理房间模式通知
	 */
	public static String clearMsg() {
		JSONObject jo = new JSONObject();

		try {
			jo.put("MsgTag", 10010814);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jo.toString();
	}

    public static String resetMsg() {
        JSONObject jo = new JSONObject();

        try {
            jo.put("MsgTag", 10010815);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    public static String refreshMsg() {
        JSONObject jo = new JSONObject();

        try {
            jo.put("MsgTag", 10010375);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

	/**
	 * 构造查询用户状态消息
	 * */
	public static String userStatusMsg(long userId) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010320);
			jo.put("userId", userId);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jo.toString();
	}
	
	/**
	 * 构造踢人消息
	 * */
	public static String userBanMsg(long userId) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010235);
			jo.put("userId", userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jo.toString();
	}
	
	
	
	/**
	 * 构造解禁消息
	 * */
	public static String userUnbanMsg(long userId) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010234);
			jo.put("userId", userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jo.toString();
	}
	
	/**
	 * 构建游戏房间水印
	 * @param pictures
	 */
	public static String pictureListMsg(ArrayList<PictureOverlay> pictures){
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010374);
	
			// "pics" is always sent; a null list gives an empty array, not a missing key.
			JSONArray aPictures = new JSONArray();
			JSONObject jPicture = null;
		    PictureOverlay pic = null;
			// Only a null list is guarded. A null element would throw NullPointerException out of
			// the method, since the catch below handles only JSONException.
			if (pictures != null)
			{
			    int size = pictures.size();
			    for (int i=0; i<size; i++)
			    {
			         pic = pictures.get(i);
			         jPicture = new JSONObject();
			         // Each overlay becomes one object with index, margins and alignments copied
			         // field by field, in list order.
			         jPicture.put("pictureIndex", pic.pictureIndex);
			         jPicture.put("marginX", pic.marginX);
			         jPicture.put("alignmentX", pic.alignmentX);
			         jPicture.put("marginY", pic.marginY);
			         jPicture.put("alignmentY", pic.alignmentY);
			         aPictures.put(jPicture);
			    }
			}
			// Added after the loop, so a JSONException thrown inside it leaves "pics" out of the
			// returned message.
			jo.put("pics", aPictures);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造动态消息
	 * */
	public static String dUserGiftMsg(long dUserId, int giftId) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10020012);
			jo.put("dUserId", dUserId);
			jo.put("giftId", giftId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 接受主播邀请消息
	 * */
	public static String actorAcceptMsg() {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010395);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造开启房间消息
	 * */
	public static String openMsg() {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("MsgTag", 10010327);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
		
	}
	
	/**
	 * 构造开启扭蛋消息
	 * */
	public static String jackpotStartMsg() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61100000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造用户上下麦消息
	 * */
	public static String micPositionMsg(int hostPosition) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61100001);
			// The caller's hostPosition goes out under the key "position".
			jo.put("position", hostPosition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造踢下麦消息
	 * */
	public static String micKickMsg(long userId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61100002);
			jo.put("userId", userId);
            // The reason code is fixed at 3 for every kick built here.
            jo.put("reason", 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造上麦发送直播状态消息
	 * */
	public static String micLiveStateMsg(long userId, int liveState) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61100003);
			jo.put("userId", userId);
			jo.put("liveState", liveState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	public static String micLockMsg(long userId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61100006);
			jo.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 开启或关闭声音
	 * */
	public static String audioStateMsg(int audioEnable) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61100012);
			
			jo.put("audioState", audioEnable);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造主播开麦消息
	 * */
	public static String micOpenMsg(long roomId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61100013);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造主播关麦消息
	 * */
	public static String micCloseMsg(long roomId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61100014);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造同意上麦
	 * */
	public static String micApproveMsg(int position) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61100023);
			jo.put("position", position);
			// Approve and reject share tag 61100023 and differ only in "result": 1 here, 0 in
			// micRejectMsg.
			jo.put("result", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造拒绝上麦
	 * */
	public static String micRejectMsg(int position) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61100023);
			jo.put("position", position);
			// The same position field as micApproveMsg, with result 0.
			jo.put("result", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/***
	 * 构造表情消息
	 * */
	public static String expressionMsg(long expressionId, int total) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61100015);
			jo.put("expressionId", expressionId);
			jo.put("total", total);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造主播头像金额变化消息
	 * */
	public static String micAmountMsg(int position, long amount) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61100025);
			jo.put("position", position);
			jo.put("amount", amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造针对游戏的设置游戏id消息
	 * */
	public static String gameIdMsg(long gameId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010421);
			// gameQueryMsg uses the same tag without "gameId", so the presence of this key is what
			// separates the two requests.
			jo.put("gameId", gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造查询游戏信息消息
	 * */
	public static String gameQueryMsg() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010421);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造用户接受邀请消息
	 * */
	public static String inviteAcceptMsg(long inviteId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010413);
			jo.put("inviteId", inviteId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造用户拒绝邀请消息
	 * */
	public static String inviteRejectMsg(long inviteId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010414);
			jo.put("inviteId", inviteId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造主播拒绝已准备好的用户
	 * */
	public static String actorRejectMsg(long userId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010415);
			// The user id is sent under the key "actorId", as in actorApproveMsg.
			jo.put("actorId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造针对指定用户的主播操作消息
	 * */
	public static String actorApproveMsg(long userId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010416);
			jo.put("actorId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造观众准备游戏消息
	 * */
	public static String prepareMsg() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010428);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造观众取消准备游戏消息
	 * */
	public static String cancelPrepareMsg() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010429);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造使用道具
	 * */
	public static String propUseMsg(long propId) {
		JSONObject jo =new JSONObject();
		try {
			jo.put("MsgTag", 10010431);
			jo.put("propId", propId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造使用惩罚道具
	 * */
	public static String punishmentMsg(int propId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010434);
			jo.put("punishmentId", propId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造停止扭蛋消息
	 * */
	public static String jackpotStopMsg() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61200001);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造查询扭蛋状态消息
	 * */
	public static String stateQueryMsg() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61200002);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	
	/**
	 * 构造扭蛋价格
	 * */
	public static String jackpotPriceMsg(long price) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61200003);
			jo.put("price", price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造该扭蛋娃娃价格
	 * */
	public static String dollPriceMsg(int dollId, long dollPrice) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61200004);
			jo.put("dollPrice", dollPrice);
			jo.put("dollId", dollId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造扭蛋结果消息
	 * */
	public static String jackpotResultMsg(boolean result) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 61200005);
			// The boolean is sent as an int: true gives "result":1 and false gives "result":0.
			if (result) {
				jo.put("result", 1);
			} else {
				jo.put("result", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造开关状态
	 * */
	public static String stateToggleMsg(boolean state) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010422);
			// The state is sent as 1 or 0. closeMsg uses the same tag with no "state" key.
			if (state) {
				jo.put("state", 1);
			} else {
				jo.put("state", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造关闭房间消息
	 * */
	public static String closeMsg() {
		JSONObject jo =new JSONObject();
		try {
			jo.put("MsgTag", 10010422);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}


    /**
     * 构建pk类型和版本号
     * @param pkType Pk类型
     * @param version 版本号
     */
    public static String pkTypeVersionMsg(int pkType, int version) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010505);
            jo.put("pkType", pkType);
            jo.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * 构建pk类型
     * @param pkType Pk类型
     */
    public static String pkTypeMsg(int pkType) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010506);
            jo.put("pkType", pkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String pkHitMsg(long roomId, int oldComboTimes, int hitTimes) {
        JSONObject jo = new JSONObject();
        try {
            // The string to sign lists the keys in case-insensitive alphabetical order, each
            // followed by its value. Example: hitTimes 2, roomId 7, oldComboTimes 5 gives
            // "hitTimes:2MsgTag:10010516pkId:7pkTotal:5platform:". A renamed or added JSON field
            // without a matching change here leaves sv computed over different content.
            String pkParamsStr = "hitTimes:" + hitTimes + "MsgTag:10010516pkId:" + roomId + "pkTotal:" + oldComboTimes + "platform:";

            // The exact string is logged before signing, which lets the sv value be compared
            // against its input.
            Logger.debug("TEST", "paramsString = " + pkParamsStr);

            // 对参数串签名，结果放入 sv 字段
            String sv = StringSigner.sign(pkParamsStr, "2");
            // The JSON fields repeat the values from the signed string: roomId as pkId and
            // oldComboTimes as pkTotal.
            jo.put("MsgTag", 10010516);
            jo.put("pkId", roomId);
            // sv is the StringSigner result for the string above, with the literal "2" as second
            // argument.
            jo.put("sv", sv);
            jo.put("pkTotal", oldComboTimes);
            jo.put("hitTimes", hitTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String pkStopMsg(long roomId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010517);
            jo.put("pkId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

	/**
	 * 构建房间模式列表消息
	 *
	 * @param modeList 房间模式及引擎版本列表
	 */
	public static String roomModeListMsg(List<RoomModeConfig> modeList) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010426);
			JSONArray aModeList = new JSONArray();
			JSONObject jMode = null;
			RoomModeConfig mode = null;
			// A null list gives an empty "modeList" array. A null element throws
			// NullPointerException, which the JSONException catch does not handle.
			if (modeList != null) {
				int size = modeList.size();
				for (int i = 0; i < size; i ++) {
					mode = modeList.get(i);
					jMode = new JSONObject();
					jMode.put("roomMode", mode.roomMode);
					jMode.put("engineVersion", mode.engineVersion);

					aModeList.put(jMode);
				}
			}
			// Put after the loop, so the array reflects every mode in list order, each as a
			// roomMode and engineVersion pair.
			jo.put("modeList", aModeList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/**
	 * 构建房间模式变化通知
	 *
	 * @param roomMode
	 *        	房间模式
	 */
	public static String roomModeMsg(int roomMode) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010425);

			jo.put("roomMode", roomMode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}


	/**
	 * 构造登录消息
	 */
	public static String loginMsg() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10030101);
			jo.put("userId", AppConfig.getInstance().getUserId());
			// If the token is null, org.json's put drops the key, so the login then carries userId
			// without "token".
			jo.put("token", AppConfig.getInstance().getToken());

			jo.put("platform", 2);
			jo.put("V", CommonUtils.getAppVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/**
	 * 构造反馈投诉消息
	 * @param content 反馈内容
	 */
	public static String feedbackMsg(String content) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10030102);
			// A null content drops the "content" key instead of sending null.
			jo.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造投票消息
	 * @param topic 主题id
	 * @param optionId 选项id
	 */
	public static String voteMsg(int topic, int optionId) {		
		JSONObject jo = new JSONObject();
		try {
			// The keys appear in alphabetical order with values, the same scheme as pkHitMsg.
			// Example: topic 3 and optionId 9 give "MsgTag:10030103optionId:9topicId:", which is
			// then signed with "3" as the second argument.
			String paramsString = "MsgTag:10030103optionId:" + optionId + "topicId:";
			Logger.debug("TEST", "paramsString = " + paramsString);
			// 对参数串签名，结果放入 sv 字段
			String sv = StringSigner.sign(paramsString, topic + "");
			jo.put("MsgTag", 10030103);		
			jo.put("topicId", topic);
			jo.put("optionId", optionId);
			// sv is added after the plain fields; the receiver gets topicId and optionId both in
			// clear and inside the signed content.
			jo.put("sv", sv);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 构造投票消息
	 * @param topic 主题id
	 */
	public static String voteTopicMsg(int topic) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10030104);
			jo.put("topicId", topic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/** A message that is only its tag (a request the tag says all of). */
	public static String tagMsg(int msgTag) {
		// Any int is accepted as the tag with no check; the result is just {"MsgTag":n}, the same
		// shape as the fixed one-tag builders above.
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", msgTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
