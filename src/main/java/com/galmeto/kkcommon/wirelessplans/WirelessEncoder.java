/*
 * Base64-encodes the bytes without line breaks, then URL-encodes the result as UTF-8, so
 * characters such as +, / and = survive in a query string.
 */
package com.galmeto.kkcommon.wirelessplans;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a value for the carrier plan pages' query parameters: Base64, then URL-encoded.
 */
public class WirelessEncoder {

    public String encode(byte[] data) throws UnsupportedEncodingException {
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
        return URLEncoder.encode(base64, "UTF-8");
    }
}
