package com.galmeto.kkcommon.task;

import com.galmeto.kkcommon.parser.BaseParser;

/**
 * Callback.
 * 
 * @param <T>
 *            parser class.
 */
public interface Callback2<T extends BaseParser> {
	/**
	 * May throw; CallbackManager logs and swallows what it throws.
	 */
	public void onResult(T object) throws Exception;
}
