// Stand-in for the maker's framework library (com.we.core): map helpers.
package com.we.core.common.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtil {

    /** A new empty modifiable map. */
    public static <K, V> Map<K, V> map() {
        return new HashMap<>();
    }
}
