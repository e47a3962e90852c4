/*
 * Gates a callback on a value being present: ifNotEmpty calls it only when the value is non-null,
 * is not a String that trims to "", and is not an empty List, Set or Map; a value of any other
 * type always passes.
 */
package com.galmeto.kkcommon.callback;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectUtils {
    public static <T> void ifNotEmpty(T s, ValueCallback<T> callback) {
        if (s != null && !isBlankString(s) && !isEmpty(s)) {
            callback.accept(s);
        }
    }

    public static <T> boolean isBlankString(T s) {
        return s instanceof String && "".equals(((String) s).trim());
    }

    public static <T> boolean isEmpty(T t) {
        if (t instanceof List) {
            return ((List) t).size() < 1;
        } else if (t instanceof Set) {
            return ((Set) t).size() < 1;
        } else if (t instanceof Map) {
            return ((Map) t).size() < 1;
        }
        return false;
    }
}
