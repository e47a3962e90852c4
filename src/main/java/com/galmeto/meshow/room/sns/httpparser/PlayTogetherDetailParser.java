/*
 * Maps the whole reply string, TagCode included, onto a CataListBean with JsonUtil.fromJson, only
 * when TagCode is 0; for other codes detail keeps its last value, null on a new instance.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.util.JsonUtil;
import com.galmeto.meshow.struct.PlayTogetherBean;

/**
 * One play-together category, read whole when TagCode is 0.
 */
public class PlayTogetherDetailParser extends BaseParser {
    private PlayTogetherBean.CataListBean detail;

    public PlayTogetherBean.CataListBean getDetail() {
        return detail;
    }

    @Override
    public long parse(String jsonStr) {
        long tagCode = parseTagCode(jsonStr);
        if (tagCode == 0) {
            detail = JsonUtil.fromJson(jsonStr, PlayTogetherBean.CataListBean.class);
        }
        return tagCode;
    }
}
