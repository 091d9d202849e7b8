// Stand-in for the maker's framework library (com.we.core): JSON values in Redis.
package com.we.core.redis.util;

import com.we.core.common.util.JsonUtil;
import com.we.core.redis.IRedisDao;

import java.util.List;

public class RedisDaoUtil {

    /** Expiry of setKeyValue without seconds: values written this way are a cache, kept one day. */
    private static final int DEFAULT_EXPIRE_SECONDS = 24 * 60 * 60;

    /** Stores the value as a cache entry kept DEFAULT_EXPIRE_SECONDS. */
    public static void setKeyValue(IRedisDao redisDao, String key, String value) {
        setKeyValue(redisDao, key, value, DEFAULT_EXPIRE_SECONDS);
    }

    public static void setKeyValue(IRedisDao redisDao, String key, String value, long seconds) {
        redisDao.set(key, value);
        redisDao.expire(key, seconds);
    }

    /** Stores the value without expiry. */
    public static void setKeyValueDisk(IRedisDao redisDao, String key, String value) {
        redisDao.set(key, value);
    }

    /** The JSON value read as the class; null when the key is absent. */
    public static <T> T getObjectValue(IRedisDao redisDao, String key, Class<T> clazz) {
        return JsonUtil.fromJson(redisDao.get(key), clazz);
    }

    /** The JSON array value read as a list of the class; null when the key is absent. */
    public static <T> List<T> getObjectListValue(IRedisDao redisDao, String key, Class<T> clazz) {
        return JsonUtil.fromJsonAsList(clazz, redisDao.get(key));
    }
}
