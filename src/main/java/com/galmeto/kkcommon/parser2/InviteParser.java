/*
 * Copies an invitation's ids, nickname and portrait from the wrapped object into public fields
 * when parse runs.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

/**
 * <p><b>类名称：</b> InviteParser </p>
 * <p><b>类描述：</b>
 *      解析邀请消息：邀请ID、用户ID、昵称和头像
 * </p>
 */
public class InviteParser extends BaseParser {

    public long inviteId;
    public long userId;
    public String nickname; //用户昵称
    public String portrait; //用户头像地址

    public InviteParser(JSONObject json) {
        super(json);
    }

    public void parse() {
        inviteId = readLong("inviteId");
        userId = readLong("userId");
        nickname = readString("nickname");
        // portrait is set only when the key exists, and a non-null prefix is prepended, so prefix
        // "a/" and portrait "b.png" give "a/b.png".
        if (jsonObject!= null && jsonObject.has("portrait")){
            String prefix = readString("prefix");
            if (prefix == null){
                portrait = readString("portrait");
            } else {
                portrait = prefix + readString("portrait");
            }
        }
    }

    public void release() {}
}
