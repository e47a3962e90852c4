/*
 * Turns a comment-list reply into NewsComment objects collected in the public comments list.
 * parse() checks TagCode, reads the image path prefix, and calls the static parseComment() for
 * each element of commentList. parseComment() can also be used on its own for a single comment
 * object. comments is never cleared here, so repeated parse() calls on one instance append.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.meshow.room.util.RoomNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理 获取评论列表 数据接口
 * 
 */
public class CommentListParser extends BaseParser {
	
	private final String commentListKey = "commentList";
	private final String pathPrefixKey = "pathPrefix";
	
	private String pathPrefix;
	public List<NewsComment> comments = new ArrayList<NewsComment>();

	@Override
	public long parse(String jsonStr) {
		// Stays -1 when TagCode is absent, in which case nothing is parsed.
		long TagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			
			if (json.has("TagCode"))
            {
                String TagCodeStr = json.optString("TagCode");
                if (TagCodeStr != null)
                    TagCode = Long.parseLong(TagCodeStr);
                else
                    TagCode = -1;
                if (TagCode != 0)
                    return TagCode;
                
                pathPrefix = getString(pathPrefixKey);
				// A missing or non-array commentList leaves comments unchanged and still returns
				// 0.
				JSONArray jArray = json.optJSONArray(commentListKey);
				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jo = jArray.getJSONObject(i);
						NewsComment comment = parseComment(jo, pathPrefix);
						comments.add(comment);
					}
				}
            }
			
		} catch (Exception e) {
			// Any exception, including a non-numeric TagCode, is reported as 103.
			TagCode = 103;
			e.printStackTrace();
		}
		return TagCode;
	}
	
	
	/**
	 * 
	 * @param jo  单个评论对象
	 * @param pathPrefix   图片前缀
	 */
	public static NewsComment parseComment(JSONObject jo, String pathPrefix) {
		NewsComment comment = new NewsComment();
		try {
			comment.newsId = jo.optLong("newsId"); // 新鲜事ID
			comment.praiseNum = jo.optInt("praiseNum"); // 赞数
			comment.isPraise = jo.optInt("isPraise"); // 是否已赞
			comment.commentId = jo.optLong("commentId"); // 评论ID
			comment.content = jo.optString("content"); // 内容
			comment.nickName = jo.optString("nickName"); // 用户昵称
			String portraitStr = jo.optString("portrait_path"); // 用户头像
			// optString returns the text "null" for a JSON null, so that case and an empty prefix
			// both give an empty portrait instead of a joined URL. A missing key yields "", which
			// is still joined.
			if (!portraitStr.equals("null") && !pathPrefix.equals(""))
				comment.portrait = RoomNavigator.joinUrl(pathPrefix, portraitStr);
			else
				comment.portrait = "";
			
			comment.userId = jo.optLong("userId"); // 用户ID
			comment.commentTime = jo.optLong("commentTime"); // 评论时间
		} catch (Exception e) {
			// Errors are swallowed, so a partly filled comment may be returned.
			e.printStackTrace();
		}
		return comment;
	}

}
