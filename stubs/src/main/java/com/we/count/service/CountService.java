// Stand-in for the platform counting centre (com.we.count): named counters per object (release
// counts, readings, submits ...), kept in table stub_count.
package com.we.count.service;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Counter of one type for one object; a counter never counted is 0 and never goes below 0.
 */
@Service
public class CountService {

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    public int get(long objectId, String type) {
        List<Integer> list = jdbcTemplate.queryForList("SELECT count FROM stub_count WHERE object_id = :objectId"
                + " AND count_type = :type", args(objectId, type), Integer.class);
        return list.isEmpty() || list.get(0) == null ? 0 : list.get(0);
    }

    public void incr(long objectId, String type) {
        incr(objectId, type, 1);
    }

    public void incr(long objectId, String type, int delta) {
        jdbcTemplate.update("INSERT INTO stub_count (object_id, count_type, count, update_time)"
                        + " VALUES (:objectId, :type, GREATEST(:delta, 0), :now)"
                        + " ON DUPLICATE KEY UPDATE count = GREATEST(count + :delta, 0), update_time = :now",
                args(objectId, type).addValue("delta", delta).addValue("now", new Date()));
    }

    public void decr(long objectId, String type) {
        incr(objectId, type, -1);
    }

    private static MapSqlParameterSource args(long objectId, String type) {
        return new MapSqlParameterSource().addValue("objectId", objectId).addValue("type", type);
    }
}
