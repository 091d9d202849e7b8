/*
 * Starts the full Spring Boot application and checks both backing services: the database must
 * report a version string containing MariaDB, and Redis must answer a ping with PONG.
 */
package net.weltato.work;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/** The program starts on MariaDB and Redis. */
@SpringBootTest
class WorkApplicationTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private StringRedisTemplate redisTemplate;

    @Test
    void startsOnMariaDbAndRedis() {
        assertTrue(jdbcTemplate.queryForObject("select version()", String.class).contains("MariaDB"));
        // The ping goes through a connection taken straight from the template's factory.
        assertEquals("PONG", redisTemplate.getConnectionFactory().getConnection().ping());
    }
}
