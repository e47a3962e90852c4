// Stand-in for the UTDID SDK's StringUtils (the SDK can't be had here): the string checks the app
// borrows from it.
package com.ta.utdid2.android.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
