// Stand-in for the platform counting centre (com.we.count): named counters per object (release
// counts, readings, submits ...), kept in Redis under "<type>-<objectId>", the keys the program
// also counts in itself (SubmitBizService).
package com.we.count.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Counter of one type for one object; a counter never counted is 0 and never goes below 0.
 */
@Service
public class CountService {

    @Autowired
    private StringRedisTemplate redisTemplate;

    public int get(long objectId, String type) {
        String count = redisTemplate.opsForValue().get(type + "-" + objectId);
        return count == null ? 0 : Integer.parseInt(count);
    }

    public void incr(long objectId, String type) {
        incr(objectId, type, 1);
    }

    public void incr(long objectId, String type, int delta) {
        if (redisTemplate.opsForValue().increment(type + "-" + objectId, delta) < 0) {
            redisTemplate.opsForValue().set(type + "-" + objectId, "0");
        }
    }

    public void decr(long objectId, String type) {
        incr(objectId, type, -1);
    }
}
