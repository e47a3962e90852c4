/*
 * Parses a JSON text whose stickerList entry holds an array of animation records. Each record
 * becomes an AnimationsListDownloadInfo, and getAnimations exposes the collected list. parse
 * builds the top-level object, pulls the array text through the inherited getString and hands it
 * to parseAnimations. parseAnimations reads the id, download URL, name, preview URL, platform and
 * dtime of each element. Results accumulate: each successful call appends to the same list, which
 * nothing here clears.
 */
package com.galmeto.kkcommon.parser2;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.util.Logger;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***全部动画列表的解析器。
 */
public class AnimationsListParser extends BaseParser {
    private String stickerListKey = "stickerList";// 动画列表
    private String stickerIdKey = "stickerId";// 动画ID
    private String stickerNameKey = "stickerName";// 动画名字
    private String previewUrlKey = "previewUrl"; // 动画预览小图URL
    private String stickerUrlKey = "stickerUrl"; // 动画下载URL
    private String platformKey =  "platform";// 平台
    private String dtimeKey = "dtime";
    private List<AnimationsListDownloadInfo> animationList = new ArrayList<AnimationsListDownloadInfo>();

    @Override
    public long parse(String jsonStr) {
        Logger.verbose("GetAnimationsListParser", "jsonStr:" + jsonStr);
        // -1 signals empty input or top-level text that is not a JSON object; 0 means the object
        // parsed, even when stickerList was absent or yielded no items.
        long result = -1;
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                // Stored in the inherited json field so getString below reads from this object; if
                // the constructor throws, the field keeps its earlier value.
                json = new JSONObject(jsonStr);

                String animationsJson = getString(stickerListKey);
                if (animationsJson != null) {
                    List<AnimationsListDownloadInfo> list = parseAnimations(animationsJson);
                    if (list != null) {
                        animationList.addAll(list);
                    }
                }
                result = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private List<AnimationsListDownloadInfo> parseAnimations(String animationsJson) {
        List<AnimationsListDownloadInfo> list = new ArrayList<AnimationsListDownloadInfo>();
        try {
            JSONArray jsonArray = new JSONArray(animationsJson);
            int size = jsonArray.length();
            for (int i=0; i<size; i++){
                // A non-object element throws ClassCastException, which is caught below like a
                // JSON error: the loop stops and the items already built are returned, so for
                // three elements where the second is a string only the first comes back.
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                AnimationsListDownloadInfo downloadInfo = new AnimationsListDownloadInfo();
                downloadInfo.animationId = getIntFrom(jsonObject, stickerIdKey);
                downloadInfo.downLoadUrl = getStringFrom(jsonObject, stickerUrlKey);
                downloadInfo.animationName = getStringFrom(jsonObject, stickerNameKey);
                downloadInfo.previewUrl = getStringFrom(jsonObject, previewUrlKey);
                downloadInfo.platform = getIntFrom(jsonObject, platformKey);
                downloadInfo.dtime =  getLongFrom(jsonObject,dtimeKey);
                list.add(downloadInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<AnimationsListDownloadInfo> getAnimations(){
        return animationList;
    }
}
