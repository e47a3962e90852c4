/*
 * Fills a table from result codes to string resources once, in a static block, and turns a code
 * into text on request. isTipError uses the same table to decide whether a failure shows as a tip.
 */
package com.galmeto.kkcommon.server;

import android.util.LongSparseArray;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.ResourceUtil;

/**
 * The text shown for a request's result code: HttpTask's local network codes and the server's
 * TagCodes that have a message of their own.
 */
public class ErrorCodes {

	/**
	 * A LongSparseArray is used because some codes, such as 5101030301, do not fit in an int.
	 */
	private static final LongSparseArray<Integer> MESSAGES = new LongSparseArray<Integer>();

	static {
		MESSAGES.put(90L, R.string.kk_error_socket);
		MESSAGES.put(91L, R.string.kk_error_timeout);
		MESSAGES.put(92L, R.string.kk_error_io);
		MESSAGES.put(103L, R.string.kk_error_server_rc);
		MESSAGES.put(30001005L, R.string.kk_error_http_invalid_token);
		MESSAGES.put(1130110L, R.string.kk_error_login_phone_black);
		MESSAGES.put(1070101L, R.string.kk_error_not_user);
		MESSAGES.put(1220005L, R.string.kk_error_not_phone);
		MESSAGES.put(1440008L, R.string.kk_error_code);
		MESSAGES.put(1440009L, R.string.kk_verify_code_overtime);
		MESSAGES.put(5101030301L, R.string.kk_gold_task_claim_refused);
	}

	/** The code's text, or the "unknown error" text when it has none. */
	public static String getErrorMessage(long code) {
		// get returns null for a code that is not in the table, and that selects the unknown-error
		// text.
		Integer resId = MESSAGES.get(code);
		return ResourceUtil.getString(resId != null ? resId : R.string.kk_error_unknow);
	}

	/**
	 * A server code (above HttpTask's local codes, which end at 103) whose message is its own text
	 * is shown as a tip rather than as a plain error.
	 */
	public static boolean isTipError(long code, String message) {
		// For example, 1440008 with a message is a tip; 90 is not, because it is a local code, and
		// neither is a code with no entry or a null message.
		return code > 103L && MESSAGES.get(code) != null && message != null;
	}

	/** Same as getErrorMessage(code). */
	public static String getMessage(long code) {
		return getErrorMessage(code);
	}
}
