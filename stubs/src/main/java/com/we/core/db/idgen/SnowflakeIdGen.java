// Stand-in for the maker's framework library (com.we.core): the id generator bean.
package com.we.core.db.idgen;

import org.springframework.stereotype.Component;

/**
 * Ids of the snowflake form: milliseconds since 2020-01-01 in the high bits, then a 12-bit sequence
 * within the millisecond (one node, so the node bits are 0). Ids only grow, so they stay unique
 * across calls and restarts; when a millisecond's sequence is used up, or the clock goes back, the
 * next millisecond is taken ahead of the clock.
 */
@Component
public class SnowflakeIdGen implements IIdGen {

    private static final long EPOCH = 1577836800000L;
    private static final int NODE_BITS = 10;
    private static final int SEQUENCE_BITS = 12;
    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

    private long lastMillis = -1L;
    private long sequence = 0L;

    @Override
    public synchronized long getId() {
        long now = Math.max(System.currentTimeMillis(), lastMillis);
        if (now == lastMillis) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                now = lastMillis + 1;
            }
        } else {
            sequence = 0L;
        }
        lastMillis = now;
        return ((now - EPOCH) << (NODE_BITS + SEQUENCE_BITS)) | sequence;
    }
}
