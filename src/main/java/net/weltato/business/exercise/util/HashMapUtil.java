package net.weltato.business.exercise.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Map 工具
 */
public class HashMapUtil {

    /**
     * 按键升序排列的新 Map；null 或空时原样返回
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return map;
        }
        return new TreeMap<>(map);
    }
}
