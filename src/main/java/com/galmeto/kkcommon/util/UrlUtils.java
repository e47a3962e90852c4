/*
 * Rebuilds a stream address on another prefix, either putting the prefix in place of the scheme
 * and host or simply placing it in front.
 */
package com.galmeto.kkcommon.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Rewrites stream addresses.
 */
public class UrlUtils {

    /**
     * The address rebuilt on a prefix. With replaceHost the prefix ("scheme://host[:port]")
     * takes the place of the address's own scheme and host, and path and query are kept; without
     * it the prefix is put before the whole address (a relay that takes the address after it).
     * Null when the prefix or the address is empty, or the address has no host to replace.
     */
    public static String buildUrl(String prefix, String url, boolean replaceHost) {
        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(url)) {
            return null;
        }
        if (!replaceHost) {
            return prefix + url;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        // One trailing slash is cut so it does not double the path's own leading one: prefix "P/"
        // with path "/live/s" and query "t=1" gives "P/live/s?t=1".
        String base = prefix.endsWith("/") ? prefix.substring(0, prefix.length() - 1) : prefix;
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery();
        // Only path and query are carried over; a fragment or user info of the address is not.
        return base + path + (TextUtils.isEmpty(query) ? "" : "?" + query);
    }
}
