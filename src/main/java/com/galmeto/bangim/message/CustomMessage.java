/*
 * Decodes a custom element into a typed notification. The element's bytes are read as UTF-8,
 * URL-decoded and parsed as JSON, and the keys that are present pick a type code and fill the
 * matching fields. getSummary maps that type to the line shown in lists, reading string resources
 * through the application context. A parse failure is printed and keeps the fields that were set
 * before it; a message that never got a type is summarised as unsupported.
 */
package com.galmeto.bangim.message;

import android.text.TextUtils;

import com.galmeto.bangim.BangImInitializer;
import com.galmeto.bangim.R;
import com.galmeto.bangim.im.util.ImLog;
import com.galmeto.kkcommon.util.CommonUtils;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessage extends BaseMessage {
    private int type = 0;// 0自定义类型，1通知, 2礼物通知， 3.视频通话挂断  4.视频取消  5.家族审核结果 6.文字带图片通知
    private String text;
    private JSONObject dataJson;
    private int actionType, gender;
    private String actionTitle, actionParam, actionUrl, highlighter, portrait;
    private String thumbnail, image;
    private long familyId;

    public CustomMessage(TIMMessage message) {
        this.message = message;

        // Only the first element is read; a message with no elements, or whose first element is
        // not custom, keeps type 0.
        if (message.getElementCount() > 0) {
            TIMElem elem = message.getElement(0);
            if (elem instanceof TIMCustomElem) {
                TIMCustomElem customMsg = (TIMCustomElem) elem;
                try {
                    // URL decoding runs after UTF-8 decoding, so '+' signs and percent escapes in
                    // the JSON are changed before parsing; a malformed escape throws
                    // IllegalArgumentException, which is caught below.
                    String init = new String(customMsg.getData(), "UTF-8");
                    dataJson = new JSONObject(URLDecoder.decode(init, "UTF-8"));
                    ImLog.debug(TAG, "dataJson " + dataJson);
                    // The checks run in order and later ones overwrite type: a 'goto' payload that
                    // also has pushMsgType and giftName ends as 2, and a known pushMsgType value
                    // overrides both.
                    if (dataJson.has("goto")) {
                        type = 1;
                        parseGoto(dataJson);
                    }
                    if (dataJson.has("pushMsgType") && dataJson.has("giftName")) {
                        type = 2;
                    }
                    // optString returns an empty value for a missing key, so payloads without
                    // pushMsgType skip this block.
                    String pushMsgType = dataJson.optString("pushMsgType");
                    if (!TextUtils.isEmpty(pushMsgType)) {
                        if (pushMsgType.equals("videoEnd")) {
                            type = 3;
                        } else if (pushMsgType.equals("videoCancel")) {
                            type = 4;
                        } else if (pushMsgType.equals("familyAudit")) {
                            type = 5;
                            familyId = dataJson.optLong("familyId");
                            if (dataJson.has("portrait"))
                                portrait = dataJson.optString("portrait");
                            if (dataJson.has("gender")) {
                                // getInt throws on a non-numeric gender, which ends parsing with
                                // type already 5 and familyId and portrait already set.
                                gender = dataJson.getInt("gender");
                            }
                        } else if (pushMsgType.equals("textAndImage")) {
                            type = 6;
                            // Missing keys give empty strings here, and getSummary treats an empty
                            // thumbnail or image as absent.
                            text = dataJson.optString("text");
                            thumbnail = dataJson.optString("thumbnail");
                            image = dataJson.optString("image");
                        }
                    }
                } catch (UnsupportedEncodingException | JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                ImLog.error(TAG, "CustomMessage no TIMCustomElem");
            }
        } else {
            ImLog.error(TAG, "CustomMessage no Elements");
        }
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    private void parseGoto(JSONObject data) {
        try {
            // The 'goto' value is taken as text and parsed as JSON a second time; missing inner
            // keys default to 0 or empty strings.
            String json = data.optString("goto");
            JSONObject joto = new JSONObject(json);
            actionType = joto.optInt("type");
            actionTitle = joto.optString("title");
            actionParam = joto.optString("param");
            actionUrl = joto.optString("url");
            highlighter = joto.optString("highlighter");
            // The type 1 display text comes from the outer payload's 'message' key, and it is set
            // only if the inner parse succeeded.
            text = data.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getType() {
        return type;
    }

    @Override
    public CharSequence getSummary() {
        if (type == 2)
            return BangImInitializer.getAppContext().getString(R.string.summary_gift);
        if (type == 1)
            return text;
        if (type == 3 && dataJson != null)
            return dataJson.optString("content");
        if (type == 4) return isSelf() ? BangImInitializer.getAppContext().getString(R.string.kk_have_cancel) :
                BangImInitializer.getAppContext().getString(R.string.kk_opp_have_cancel);
        if (type == 5 && dataJson != null) return dataJson.optString("content");
        // Type 6 shows its text unless both thumbnail and image are present; e.g. a payload with
        // only 'image' still shows its text.
        if (type == 6)
            return TextUtils.isEmpty(thumbnail) || TextUtils.isEmpty(image) ? text : CommonUtils.getString(R.string.summary_image);
        // Type 0, and any code without its own branch, falls back to the unsupported-message
        // string.
        return BangImInitializer.getAppContext().getString(R.string.kk_im_not_support);
    }

    public long getFamilyId() {
        return familyId;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getGender() {
        return gender;
    }
}
