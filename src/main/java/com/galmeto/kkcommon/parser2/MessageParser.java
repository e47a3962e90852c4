/*
 * Decodes one chat message into its content, chat and content types, an optional sender, an
 * optional receiver and a map of words to ids. The sender is assembled from s-prefixed keys with
 * medals, badge level, portrait, props and top ranks; the receiver comes from d-prefixed keys with
 * props only. Prop lists, tops and the replace list are each parsed under their own catch, so a
 * malformed one is logged and skipped without losing the rest. Results stay in fields read through
 * the getters after parse.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.BadgeLevelParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends BaseParser {
    private final String TAG = "MessageParser";
    private String content;
    private int contentType;
    private int chatType;
    private RankUser sender;
    private RankUser receiver;
    private HashMap<String, Long> replaceMap;
    private boolean fansListRank;
    final String sUserMedalKey = "sUserMedal";
    final String sUserMedalListKey = "sUserMedalList";
    private int svipEmotion;
    private int vipId;
    private boolean handled = false;

    public MessageParser(JSONObject json) {
        super(json);
    }

    public boolean isFansRank() {
        return fansListRank;
    }


    public void parse() {

        contentType = readInt("contentType");
        content = readString("content");
        Logger.debug(TAG, "sendTxt content = " + content);
        chatType = readInt("chatType");
        fansListRank = readInt("fansListRank") == 1;

        String topsJson = readString("tops");

        String sNickname = null;
        String sPortrait = null;
        String sPropList = null;
        boolean isMys;
        int sUserId = readInt("sUserId");
        int sIdentity = readInt("sIdentity");
        sNickname = readString("sNickname");
        sPortrait = readString("sPortrait");
        int sRichLevel = readInt("sRichLevel");
        int sActorLevel = readInt("sActorLevel");
        sPropList = readString("sPropList");
        svipEmotion = readInt("svipEmotion");
        int sIsRoomAdmin = readInt("sIsRoomAdmin");
        // vipId is read only for svip emotions; otherwise it keeps its previous value, 0 on a
        // fresh parser.
        if (svipEmotion == 1) {
            vipId = readInt("id");
        }
        isMys = readInt("sIsMys") == 1;
        // The sender is built only with an id other than -1 and a non-null nickname; otherwise
        // getSender returns null on a fresh parser.
        if (sUserId != -1 && sNickname != null) {
            sender = new RankUser();
            sender.setUserId(sUserId);
            sender.setNickname(sNickname);
            sender.setMys(isMys);
            sender.identity = sIdentity;
            sender.roomAdmin = sIsRoomAdmin;
            // Medals are gathered only for senders who are not mysterious. Those from sUserMedal
            // come first, followed by those from sUserMedalList, and the second text alone is used
            // when the first yields null.
            if (!isMys) {
                ArrayList<UserMedal> userMedals = UserMedalParser.parseMedalList(readString(sUserMedalKey));
                String sUserMedalList = readString(sUserMedalListKey);
                if (userMedals == null) {
                    userMedals = UserMedalParser.parseMedalList(sUserMedalList);
                } else {
                    userMedals.addAll(UserMedalParser.parseMedalList(sUserMedalList));
                }
                if (userMedals != null) {
                    sender.setMedalList(userMedals);
                }
            }
            String badgeLevelS = readString("sBLevel");
            // The badge level is parsed by a fresh BadgeLevelParser only when sBLevel has text.
            if(!TextUtils.isEmpty(badgeLevelS)){
                BadgeLevelParser badgeParser = new BadgeLevelParser();
                badgeParser.parse(badgeLevelS);
                sender.setBadgeLevel(badgeParser.getBadgeLevel());
            }

            if (sPortrait != null) {
                // The stored path is wrapped with a fixed image-host prefix and a size suffix to
                // form the full URL.
                sender.setPortrait("http://ures.example/images" + sPortrait + "!60");
            }

            sender.setRichLevel(sRichLevel);
            sender.actorLevel = sActorLevel;
            if (!TextUtils.isEmpty(sPropList)) {
                try {
                    JSONArray ja = new JSONArray(sPropList);
                    sender.setPropList(CommonUtils.parsePropList(ja));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "no propList value");
            }

            if (!TextUtils.isEmpty(topsJson)) {
                try {
                    JSONArray ja = new JSONArray(topsJson);
                    // The list is assigned only after every element reads as an int, so a bad
                    // element leaves sender.tops unset rather than partial.
                    ArrayList<Integer> topList = new ArrayList<Integer>();
                    for (int i = 0; i < ja.length(); i++) {
                        topList.add(ja.getInt(i));
                    }
                    sender.tops = topList;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "no isNewTop value");
            }

        }

        int dUserId = readInt("dUserId");
        String dNickname = readString("dNickname");
        boolean dIsMys = readInt("dIsMys") == 1;
        String dPropList = readString("dPropList");
        // Same guard as the sender: an id other than -1 and a non-null nickname. The receiver
        // carries only its id, nickname, mystery flag and props.
        if (dUserId != -1 && dNickname != null) {
            receiver = new RankUser();
            receiver.setUserId(dUserId);
            receiver.setNickname(dNickname);
            receiver.setMys(dIsMys);
            if (!TextUtils.isEmpty(dPropList)) {
                try {
                    JSONArray ja = new JSONArray(dPropList);
                    receiver.setPropList(CommonUtils.parsePropList(ja));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "no propList value");
            }
        }

        String replaceList = readString("replaceList");
        // Each element is a two-item array [id, word] keyed by the word, so [[1001,"abc"]] gives
        // {"abc"=1001}, and a repeated word keeps the later id. An empty replaceList leaves
        // replaceMap as before, null on a fresh parser.
        if (!TextUtils.isEmpty(replaceList)) {
            replaceMap = new HashMap<String, Long>();
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(replaceList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A malformed pair stops the loop, leaving the entries read so far in a
                    // non-null map.
                    JSONArray oneObjectArray = (JSONArray) jsonArray.get(i);
                    replaceMap.put(oneObjectArray.getString(1), oneObjectArray.getLong(0));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public HashMap<String, Long> getReplaceMap() {
        return replaceMap;
    }

    public int getContentType() {
        return contentType;
    }

    public int getChatType() {
        return chatType;
    }

    public RankUser getSender() {
        return sender;
    }

    public RankUser getReceiver() {
        return receiver;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isSvipEmotion(){
        return svipEmotion == 1;
    }

    public int getVipId(){
        return vipId;
    }

    /** Same as getSender(). */
    public RankUser getFromUser() {
        return sender;
    }

    /** Same as getReceiver(). */
    public RankUser getToUser() {
        return receiver;
    }

    /** Same as getChatType(). */
    public int getMessageType() {
        return chatType;
    }

    /** Same as isFansRank(). */
    public boolean isFansMember() {
        return fansListRank;
    }

    /** Same as getReplaceMap(): the words of the text that stand for an id. */
    public HashMap<String, Long> getKeywords() {
        return replaceMap;
    }
}
