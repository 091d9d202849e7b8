// Stand-in for the maker's framework library (com.we.core): random picks.
package com.we.core.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

public class RandomUtil {

    /**
     * Up to count distinct elements drawn at random from the source; all of them when the source
     * holds fewer, none when count is 0 or less.
     */
    public static <T> Set<T> randomSet(Collection<T> source, int count) {
        Set<T> result = new LinkedHashSet<>();
        if (source == null || source.isEmpty() || count <= 0) {
            return result;
        }
        List<T> pool = new ArrayList<>(new LinkedHashSet<>(source));
        Collections.shuffle(pool, ThreadLocalRandom.current());
        for (T item : pool) {
            if (result.size() >= count) {
                break;
            }
            result.add(item);
        }
        return result;
    }
}
