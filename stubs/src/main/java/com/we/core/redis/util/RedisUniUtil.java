// Stand-in for the maker's framework library (com.we.core): one value per key in a group (same keys as RedisUtil).
package com.we.core.redis.util;

import com.we.core.redis.IRedisDao;

public class RedisUniUtil {

    /** Replaces the group's value for the key and sets its expiry. */
    public static void setWithExpire(IRedisDao redisDao, String group, String key, String value, long seconds) {
        String fullKey = RedisUtil.key(group, key);
        redisDao.set(fullKey, value);
        redisDao.expire(fullKey, seconds);
    }
}
