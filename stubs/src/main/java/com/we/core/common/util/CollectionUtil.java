// Stand-in for the maker's framework library (com.we.core): collection helpers.
package com.we.core.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionUtil {

    /** A new modifiable list holding the given items (none gives an empty list). */
    @SafeVarargs
    public static <T> List<T> list(T... items) {
        return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
    }
}
