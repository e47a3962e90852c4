/*
 * Parses a room notice. parseContents reads the top-level "type", then parses the "contents"
 * string as a JSON array of RoomPostContent pieces, each with optional text, type, colour and
 * mobile URL. Call parseContents before getContents and getType.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间里的公告
 */
public class RoomPostParser extends BaseParser {

    private final String logTag = "RoomPostParser";

    private final String typeKey = "type";
    private final String contentsKey = "contents";

    private final String contentKey = "content";
    private final String colorKey = "color";
    private final String mobileUrlKey = "mobileUrl";

    /**
     * The top-level type. Each piece also carries its own type under the same key.
     */
    private int type;
    private ArrayList<com.galmeto.meshow.room.chat.RoomPostContent> contents;

    public RoomPostParser(JSONObject jsonObject) {
        super(jsonObject);
        contents = new ArrayList<com.galmeto.meshow.room.chat.RoomPostContent>();
    }

    public void parseContents() {
        type = getInt(typeKey);
        try {
            // The getter's result goes straight into JSONArray. A missing or malformed value
            // throws JSONException, leaving contents empty while type is already set.
            JSONArray list = new JSONArray(getString(contentsKey));
            if(list != null) {
                for(int i = 0; i < list.length(); i++) {
                    // getJSONObject throws JSONException for a non-object element. That ends the
                    // loop, and the pieces added earlier are kept.
                    JSONObject detail = list.getJSONObject(i);
                    if(detail != null) {
                        com.galmeto.meshow.room.chat.RoomPostContent one = new com.galmeto.meshow.room.chat.RoomPostContent();
                        if(detail.has(contentKey)) {
                            one.setContent(detail.getString(contentKey));
                        }
                        if(detail.has(typeKey)) {
                            one.setType(detail.getInt(typeKey));
                        }
                        if(detail.has(colorKey)) {
                            one.setColor(detail.getString(colorKey));
                        }
                        if(detail.has(mobileUrlKey)) {
                            one.setMobileUrl(detail.getString(mobileUrlKey));
                        }
                        // Pieces are added in array order.
                        contents.add(one);
                    }else {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<com.galmeto.meshow.room.chat.RoomPostContent> getContents() {
        return contents;
    }

    public int getType() {
        return type;
    }
}
