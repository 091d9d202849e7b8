package net.weltato.common.question.util;

import com.we.core.common.util.JsonUtil;
import com.we.core.redis.IRedisDao;

/**
 * Question data cached in Redis: strings as they are, other objects as JSON.
 */
public class QuestionCacheUtil {

    /**
     * The cached value, or null when the key is absent or the value cannot be read as the type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getCacheObject(String key, Class<T> clazz, IRedisDao redisDao) {
        if (key == null || redisDao == null) {
            return null;
        }
        String value = redisDao.get(key);
        if (value == null) {
            return null;
        }
        if (clazz == String.class) {
            return (T) value;
        }
        try {
            return JsonUtil.fromJson(value, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Stores the value; a positive expiry (seconds) is set on the key.
     */
    public static void setCache(String key, Object value, IRedisDao redisDao, long seconds) {
        if (key == null || value == null || redisDao == null) {
            return;
        }
        String text = value instanceof String ? (String) value : JsonUtil.toJson(value);
        redisDao.set(key, text);
        if (seconds > 0) {
            redisDao.expire(key, seconds);
        }
    }
}
