/*
 * Caps text typed into an edit field by keeping a running length in currentLength, which is
 * updated on each filter call rather than recomputed from dest. Plain characters count one each,
 * while any inserted or deleted run that ChatWordChecker matches counts as two, so the counter and
 * the visible text length can differ.
 */
package com.galmeto.meshow.room.answer;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.galmeto.kkcommon.room.chat.ChatWordChecker;
import com.galmeto.kkcommon.util.Logger;

/**
 * 长度过滤的类
 */
public class AnswerLengthFilter implements InputFilter {

	private Context context;
	private int maxLength;

	private int currentLength;

	public AnswerLengthFilter(Context context,int maxlength){
		this.maxLength = maxlength;
		this.context = context;
		// A zero limit falls back to 50; negative limits are kept as given.
		if (maxlength == 0) {
			maxLength = 50; //默认最大长度50
		}
	}

	public boolean containsBannedWord(CharSequence text) {
		return ChatWordChecker.getInstance(context).match(text);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		Logger.log("LengthFilter", "source = >"+source+", start => "+start +", end => "+ end + ", dest=> " + dest + ", dstart=> "+dstart+", dend => "+ dend);
		try {
			// Empty source, empty dest and end 0 means the field is being cleared, so the counter
			// resets to zero.
			if (TextUtils.isEmpty(source) && TextUtils.isEmpty(dest) && end == 0) {  //首字为空删除
				currentLength = 0;
			} else if (TextUtils.isEmpty(source)) { //从中间删除
				CharSequence s = dest.subSequence(dstart, dend);
				if (!TextUtils.isEmpty(s)) {
					if (containsBannedWord(s)) {
						currentLength = currentLength - 2;
					} else {
						currentLength -= s.length();
					}
				}
			} else if (containsBannedWord(source)) { //匹配到的内容按两个长度计算
				// Replaced characters are subtracted first; the matched run then costs exactly 2
				// if room remains, otherwise a paste keeps only the text before its last "[" (when
				// that index is above 0) and a typed run is dropped.
				currentLength -= (dend - dstart);
				if ((maxLength - currentLength) >= 2) {
					currentLength += 2;
				} else {  //不能再添加了
					if (currentLength > 0 && TextUtils.isEmpty(dest)) { //粘贴的时候
						String s = source.toString();
						int i = s.lastIndexOf("[");
						if (i > 0) {  //只保留有效的之前字符
							source = source.subSequence(0, i);
						}
					} else {
						source = "";
					}
				}
			} else { //普通字符
				currentLength -= (dend - dstart);
				// Example: maxLength 50, currentLength 48, typing "abcd" with no selection gives a
				// surplus of 2, keeps "ab" and sets the counter to 50.
				int surplusLen = currentLength + source.length() - maxLength; // 要裁剪的长度
				if (surplusLen > 0) {  //有溢出
					int canAppendLen = source.length() - surplusLen;  //可以剩下
					if (canAppendLen > 0) {
						source = source.subSequence(0, canAppendLen);  //粘贴的时候
					} else {
						source = "";
					}
					currentLength = maxLength;
				} else {
					currentLength += source.length();
				}
			}
		} catch (Exception e) {
			// The exception is printed and the source, untouched or partly trimmed, is still
			// returned, with currentLength possibly already reduced.
			e.printStackTrace();
		}
		Logger.log("LengthFilter", "currentLen => " + currentLength);
		return source;
	}
}
