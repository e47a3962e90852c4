/*
 * Appends the key, or nothing for a null key, to the string before hashing: params "a=1" with key
 * "k" hashes "a=1k".
 */
package com.galmeto.kkcommon.util;

/**
 * Signs a message's parameter string (the "sv" field of a room message): the MD5 of the string
 * with the key appended, lower-case hex.
 */
public class StringSigner {

	public static String sign(String params, String key) {
		return Md5Util.md5(params + (key == null ? "" : key));
	}
}
