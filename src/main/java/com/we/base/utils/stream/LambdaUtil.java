/*
 * Small loop-based helpers over collections that run a predicate and a mapping or key function on
 * each element in iteration order. A null collection is treated like an empty one, and each call
 * returns a new mutable ArrayList or LinkedHashMap.
 */
package com.we.base.utils.stream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * 集合的筛选、映射与分组；空集合得到空结果，分组按首次出现的顺序，允许 null 键
 */
public class LambdaUtil {

    private LambdaUtil() {
    }

    /**
     * Keeps the elements that pass the filter, in order; the filter is never called when the list
     * is null.
     */
    public static <T> List<T> filterList(Collection<T> list, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T t : list) {
                if (filter.test(t)) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    /**
     * Adds one mapped value per element, keeping any null the mapper returns, so the result has
     * the same size as the input.
     */
    public static <T, R> List<R> mapFieldList(Collection<T> list, Function<? super T, ? extends R> mapper) {
        List<R> result = new ArrayList<>();
        if (list != null) {
            for (T t : list) {
                result.add(mapper.apply(t));
            }
        }
        return result;
    }

    /**
     * Maps only the elements that pass the filter; the mapper never sees a rejected element.
     */
    public static <T, R> List<R> filterAndMap(Collection<T> list, Predicate<? super T> filter, Function<? super T, ? extends R> mapper) {
        List<R> result = new ArrayList<>();
        if (list != null) {
            for (T t : list) {
                if (filter.test(t)) {
                    result.add(mapper.apply(t));
                }
            }
        }
        return result;
    }

    /**
     * Groups every element by running filterGroupList with a filter that accepts everything.
     */
    public static <T, K> Map<K, List<T>> groupList(Collection<T> list, Function<? super T, ? extends K> keyMapper) {
        return filterGroupList(list, t -> true, keyMapper);
    }

    public static <T, K> Map<K, List<T>> filterGroupList(Collection<T> list, Predicate<? super T> filter, Function<? super T, ? extends K> keyMapper) {
        Map<K, List<T>> result = new LinkedHashMap<>();
        if (list != null) {
            for (T t : list) {
                if (filter.test(t)) {
                    // Creates the group's list on the first sight of a key, so the map keeps
                    // first-seen key order; grouping "ab", "c", "ad" by first letter gives a: [ab,
                    // ad], then c: [c].
                    result.computeIfAbsent(keyMapper.apply(t), k -> new ArrayList<>()).add(t);
                }
            }
        }
        return result;
    }
}
