/*
 * Deserializes the play-together reply into a PlayTogetherBean through JsonUtil. It then prefixes
 * each category's hall and title poster paths with the bean's path prefix. Callers read the bean
 * through getPlayTogether().
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.util.JsonUtil;
import com.galmeto.meshow.struct.PlayTogetherBean;

import org.json.JSONObject;

/**
 * 一起玩数据源
 */
public class PlayTogetherParser extends BaseParser {
	private PlayTogetherBean playTogether;


	public PlayTogetherBean getPlayTogether() {
		return playTogether;
	}


	@Override
	public long parse(String s) {
		long TagCode = -1;
		try {
			json = new JSONObject(s);

			if (json.has("TagCode")) {
				String TagCodeStr = json.getString("TagCode");
				if (TagCodeStr != null)
					TagCode = Long.parseLong(TagCodeStr);
				else
					TagCode = -1;

				// The bean is built for any TagCode value, including a non-zero one, as long as
				// TagCode is present.
				playTogether = JsonUtil.fromJson(s, PlayTogetherBean.class);
				if (playTogether.getCataList() != null){
					for (PlayTogetherBean.CataListBean c : playTogether.getCataList()){
						// Empty poster paths stay empty instead of becoming the bare prefix.
						if (!TextUtils.isEmpty(c.getHall_poster())){
							c.setHall_poster(playTogether.getPathPrefix() + c.getHall_poster());
						}
						if (!TextUtils.isEmpty(c.getTitle_poster())){
							c.setTitle_poster(playTogether.getPathPrefix() + c.getTitle_poster());
						}
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are swallowed and the TagCode already read is returned.
			e.printStackTrace();
		}
		return TagCode;
	}
}
