/*
 * Handles the reply to a request for a new push address. On a 0 TagCode it builds pushUrl from the
 * stream base and the push code, and reads the redirect and CDN type. On other codes it keeps only
 * the error message. It returns the code, or -1 when the code is missing or unreadable.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.util.Logger;

import org.json.JSONObject;

/**
 * 重新获取推流地址
 */
public class RoomRePushUrlParser extends BaseParser {

    private final String keyPushStream = "pushStream";
    private final String keyPushCode = "pushCode";
    private final String keyErrorMsg = "errorMsg";
    private final String keyRedirect  = "redirect";
    private final String keyCdnType  = "cdnType";

    private String pushUrl;
    private String errorMsg;
    private int redirect;
    private int cdnType;

    @Override
    public long parse(String jsonStr) {
        // Only the length of the reply is logged, since it holds the push code.
        long re = -1l;
        // 推流码属于敏感信息，只记录长度
        Logger.debug("TEST", "RoomRePushUrlParser ****  jsonStr length = " + (jsonStr == null ? 0 : jsonStr.length()));
        try {

            // A local variable shadows the inherited json field, so this parse never updates that
            // field.
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tmp = json.getString("TagCode");
                if (tmp != null) {
                    re = Long.parseLong(tmp);
                }
                // 失败返回
                if(re != 0){
                    if(json.has(keyErrorMsg)){
                        errorMsg = json.getString(keyErrorMsg);
                    }
                }else{
                    // 成功返回
                    if(json.has(keyPushStream)){
                        // The base gets a trailing "/" so the code can be appended directly; for
                        // example, stream "s" and code "c" give "s/c".
                        pushUrl = json.getString(keyPushStream) + "/";
                    }
                    if(json.has(keyPushCode)){
                        pushUrl += json.getString(keyPushCode);
                    }
                    if(json.has(keyRedirect)){
                        // getInt throws on a non-numeric value, which skips cdnType and lands in
                        // the catch.
                        redirect = json.getInt(keyRedirect);
                    }
                    if(json.has(keyCdnType)){
                        cdnType = json.getInt(keyCdnType);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    public String getPushUrl(){
        return pushUrl;
    }

    public int getRedirect(){
        return redirect;
    }

    public int getCdnType(){
        return cdnType;
    }
}
