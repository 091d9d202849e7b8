// Stand-in for the maker's framework library (com.we.core): the Redis access interface.
package com.we.core.redis;

import java.util.Map;
import java.util.Set;

/**
 * Plain string keys and values; counts as Redis returns them.
 */
public interface IRedisDao {

    String get(String key);

    /** Sets the value without expiry; returns "OK". */
    String set(String key, String value);

    /** Sets the value with the expiry only when the key is absent; true when it was set. */
    boolean setNxAndExpire(String key, String value, long seconds);

    boolean expire(String key, long seconds);

    boolean exists(String key);

    /** Deletes the keys; returns how many existed. */
    Long del(String... keys);

    /** Deletes the keys; returns how many existed. */
    Long removeKeys(String... keys);

    /** The keys matching the glob pattern. */
    Set<String> keys(String pattern);

    Long incr(String key);

    Long lpush(String key, String... values);

    String lpop(String key);

    Long llen(String key);

    /** Removes count occurrences of the value (0: all); returns how many were removed. */
    Long lrem(String key, long count, String value);

    Long sadd(String key, String... members);

    Long srem(String key, String... members);

    boolean sismember(String key, String member);

    /** Writes the fields into the hash. */
    void pipelineHmset(String key, Map<String, String> hash);

    /** The hash of each key (empty for a missing key), by key, read in one pipeline. */
    Map<String, Map<String, String>> pipelineHmgetAll(String... keys);

    /** Removes the fields from the hash; returns how many existed. */
    Long pipelineHdel(String key, String... fields);
}
