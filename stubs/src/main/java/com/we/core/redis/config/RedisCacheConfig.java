// Stand-in for the maker's framework library (com.we.core): the Redis cache behind @Cacheable. A cache
// named "name#seconds" (e.g. "WorkDto#600", "abilityLosing#60*3") keeps its entries that many seconds;
// entries are stored under their plain key, so code that deletes a key through the RedisTemplate
// (string keys) drops the cached entry.
package com.we.core.redis.config;

import java.time.Duration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.RedisCache;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.cache.RedisCacheWriter;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializationContext.SerializationPair;
import org.springframework.data.redis.serializer.StringRedisSerializer;

@Configuration
public class RedisCacheConfig {

    @Bean
    public RedisCacheManager cacheManager(RedisConnectionFactory connectionFactory) {
        RedisCacheConfiguration defaults = RedisCacheConfiguration.defaultCacheConfig()
                .computePrefixWith(name -> "")
                .serializeKeysWith(SerializationPair.fromSerializer(new StringRedisSerializer()));
        return new RedisCacheManager(RedisCacheWriter.nonLockingRedisCacheWriter(connectionFactory), defaults) {
            @Override
            protected RedisCache createRedisCache(String name, RedisCacheConfiguration config) {
                int mark = name.indexOf('#');
                if (mark >= 0) {
                    long seconds = 1;
                    for (String factor : name.substring(mark + 1).split("\\*")) {
                        seconds *= Long.parseLong(factor.trim());
                    }
                    config = config.entryTtl(Duration.ofSeconds(seconds));
                }
                return super.createRedisCache(name, config);
            }
        };
    }

    @Bean
    public RedisTemplate<Object, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<Object, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        template.setKeySerializer(new StringRedisSerializer());
        template.setHashKeySerializer(new StringRedisSerializer());
        return template;
    }
}
