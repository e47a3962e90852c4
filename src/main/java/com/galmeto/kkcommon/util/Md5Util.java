/*
 * Hashes a string with MD5 and returns the digest as hex, in lower case or upper case.
 */
package com.galmeto.kkcommon.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String input) {
        String md5 = null;
        try {
            // getBytes uses the platform default charset, and a null input throws
            // NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : digest) {
                // Masking turns the signed byte into 0..255, and values below 16 get a leading
                // zero, so 0x0A becomes "0a". Each byte gives two digits, for 32 characters in
                // total.
                int i = b & 0xFF;
                if (i < 0x10) sb.append(0);
                sb.append(Integer.toHexString(i));
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Null only when the MD5 algorithm is unavailable.
        return md5;
    }

    public static String md5Upper(String input) {
        String res = md5(input);
        return res != null ? res.toUpperCase() : res;
    }
}
