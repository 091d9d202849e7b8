// Stand-in for the maker's framework library (com.we.core): values in Redis under a group (key "group:key").
package com.we.core.redis.util;

import com.we.core.redis.IRedisDao;

public class RedisUtil {

    public static void set(IRedisDao redisDao, String group, String key, String value) {
        redisDao.set(key(group, key), value);
    }

    public static String get(IRedisDao redisDao, String group, String key) {
        return redisDao.get(key(group, key));
    }

    public static void expire(IRedisDao redisDao, String group, String key, long seconds) {
        redisDao.expire(key(group, key), seconds);
    }

    static String key(String group, String key) {
        return group + ":" + key;
    }
}
