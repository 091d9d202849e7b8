// Stand-in for the maker's framework library (com.we.core): a lock held in Redis by one client at a time.
package com.we.core.redis;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.stereotype.Component;

import java.time.Duration;
import java.util.Collections;

@Component
public class RedisLock {

    /** deletes the key only while it still holds this client's id */
    private static final DefaultRedisScript<Long> RELEASE = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end",
            Long.class);

    @Autowired
    private StringRedisTemplate redisTemplate;

    /** Takes the lock for the client unless another holds it; it lapses after expireSeconds. */
    public boolean tryLock(String key, String clientId, long expireSeconds) {
        return Boolean.TRUE.equals(
                redisTemplate.opsForValue().setIfAbsent(key, clientId, Duration.ofSeconds(expireSeconds)));
    }

    /** Gives the lock up if this client holds it; true when it did. */
    public boolean releaseLock(String key, String clientId) {
        Long released = redisTemplate.execute(RELEASE, Collections.singletonList(key), clientId);
        return released != null && released > 0;
    }
}
