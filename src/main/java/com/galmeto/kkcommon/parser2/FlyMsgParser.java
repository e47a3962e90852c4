/*
 * Splits a MsgList array into flyway messages (type 1) and room notices (type 2), exposed through
 * getFlywayItems and getNoticeMsgs. parse walks the array and dispatches by type. parseFlyway
 * assembles a FlywayMsg from scalar fields plus sender and receiver objects decoded by parseUser
 * and a gift object decoded inline. The sender, receiver, gift and hit count live in fields rather
 * than locals, so they are shared across all messages of one parse and across later calls.
 */
package com.galmeto.kkcommon.parser2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galmeto.kkcommon.message.RoomNoticeMsg;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.room.flyway.FlywayItem;
import com.galmeto.kkcommon.room.flyway.FlywayMsg;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlyMsgParser extends BaseParser{
    private final String TAG = FlyMsgParser.class.getSimpleName();
    /**
     * Both lists stay null until parse sees a non-empty MsgList, so callers must allow null.
     */
    private ArrayList<FlywayItem> flywayItems;
    private ArrayList<RoomNoticeMsg> noticeMsgs;
    FlywayMsg.GiftInfo giftInfo;
    public ArrayList<RoomNoticeMsg> getNoticeMsgs() {
        return noticeMsgs;
    }

    private Context context;

    private int hitTimes;

    final String unitKey = "unit";
    final String giftNameKey = "giftName";
    final String androidSmallIconKey ="androidSmallIcon";
    final String nicknameKey = "nickname";
    final String userMedalListKey = "userMedalList";
    final String isMysKey = "isMys";
    /**
     * Kept across messages: when a later flyway entry has no sUser or dUser, the user from an
     * earlier entry is passed on to its FlywayMsg; the same holds for giftInfo.
     */
    private RankUser sender;
    private RankUser receiver;

    public FlyMsgParser(Context context,JSONObject json) {
        super(json);
        this.context = context;
    }

    public void parse() {
        String msgList = readString("MsgList");
        Logger.info(TAG,"fly msg:"+msgList);
        // An empty or absent MsgList leaves both lists as they were, null on a fresh parser.
        if (!TextUtils.isEmpty(msgList)) {
            try {
                flywayItems = new ArrayList<FlywayItem>();
                noticeMsgs = new ArrayList<RoomNoticeMsg>();

                JSONArray flyMsgArr = new JSONArray(msgList);
                for (int i = 0; i < flyMsgArr.length(); i++) {
                    JSONObject flyMsgObj = (JSONObject) flyMsgArr.get(i);
                    // Entries without type, or with a type other than 1 or 2, are skipped without
                    // any log of the entry.
                    if (flyMsgObj.has("type")) {
                        // getInt throws when type is not numeric; the catch below then ends the
                        // whole loop, keeping the items already added.
                        int type = flyMsgObj.getInt("type");
                        Logger.debug(TAG,"type:"+type);
                        switch (type) {
                            case 1:
                                FlywayMsg flywayMsg = parseFlyway(flyMsgObj);
                                // parseFlyway returns null when any field fails, so a broken
                                // flyway entry is dropped while the remaining entries are still
                                // read.
                                if(flywayMsg != null){
                                    flywayItems.add(flywayMsg);
                                }
                                break;

                            case 2:
                                RoomNoticeMsg noticeMsg = new RoomNoticeMsg(flyMsgObj);
                                noticeMsg.parse();
                                noticeMsgs.add(noticeMsg);
                                break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private FlywayMsg parseFlyway(JSONObject json) {
        FlywayMsg flywayMsg = null;
        try {
            int roomSource = json.optInt("roomSource");
            int screenType = json.optInt("screenType");
            long roomId = json.optLong("roomId");
            long time = json.optLong("time");
            int count = json.optInt("count");
            int valueType = json.optInt("valueType");
            long totalMoney = json.optLong("totalMoney");
            hitTimes = json.optInt("hitTimes");
            if(json.has("sUser")){
                String jsonStr = json.getString("sUser");
                if(!TextUtils.isEmpty(jsonStr)){
                    sender = parseUser(jsonStr);
                }
            }
            if(json.has("dUser")){
                String jsonStr = json.getString("dUser");
                if(!TextUtils.isEmpty(jsonStr)){
                    receiver = parseUser(jsonStr);
                }
            }

            if(json.has("gift")){
                String jsonStr = json.getString("gift");
                if(!TextUtils.isEmpty(jsonStr)){
                    giftInfo = new FlywayMsg.GiftInfo();
                    JSONObject giftJson = new JSONObject(jsonStr);
                    giftInfo.giftId = giftJson.optInt("giftId");
                    giftInfo.unit = giftJson.optString(unitKey);
                    giftInfo.giftName = giftJson.optString(giftNameKey);
                }
            }

            flywayMsg = new FlywayMsg(context,roomSource,roomId, screenType,time, count, hitTimes, sender, receiver, giftInfo);
            //跑马灯数
            int maxCount = 0;
            // A valueType above zero yields valueType + 2 marquee passes, so valueType 3 gives 5;
            // zero or a negative valueType keeps 0.
            if(valueType > 0){
                maxCount=valueType+2;
            }
            flywayMsg.valueType = valueType;
            flywayMsg.setMarqueeMaxCount(maxCount);
            Logger.debug(TAG, "red setMarqueeMaxCount valueType = " + valueType + ",count=" + maxCount);
            flywayMsg.setTotalMoney(totalMoney);

        } catch (Exception e) {
            e.printStackTrace();
            flywayMsg = null;
        }
        return flywayMsg;

    }


    @NonNull
    private RankUser parseUser(String jsonStr) throws JSONException {
        RankUser sender;
        sender = new RankUser();
        JSONObject json = new JSONObject(jsonStr);
        sender.setNickname(json.optString(nicknameKey));
        sender.setMys(json.optInt(isMysKey) == 1);
        sender.setRichLevel(json.optInt("richLevel"));
        sender.setActorTag(json.optInt("actorTag"));
        sender.actorLevel = json.optInt("actorLevel");
        // userId is read with optLong, so ids beyond the int range are kept intact.
        sender.setUserId(json.optLong("userId"));
        try {
            // A medal list that fails to parse is only logged, and the rest of the user is kept.
            if(json.has(userMedalListKey)){
                sender.setMedalList(UserMedalParser.parseMedalList(json.getString(userMedalListKey)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sender;
    }

    public ArrayList<FlywayItem> getFlywayItems() {
        return flywayItems;
    }
}
