// Stand-in for the platform instruct service (com.we.biz.instruct): instructs are rows of table
// stub_instruct.
package com.we.biz.instruct.service;

import com.we.base.instruct.dto.InstructDto;
import com.we.base.instruct.param.InstructListParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class InstructBizService implements IInstructBizService {

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public List<InstructDto> listInstructAll(InstructListParam param) {
        MapSqlParameterSource args = new MapSqlParameterSource("sourceId", param.getSourceId());
        String sql = "SELECT id, source_id, release_id, creater_id, type, content, create_time FROM stub_instruct"
                + " WHERE source_id = :sourceId AND delete_mark = 0";
        if (param.getReleaseId() > 0) {
            sql += " AND release_id = :releaseId";
            args.addValue("releaseId", param.getReleaseId());
        }
        return jdbcTemplate.query(sql + " ORDER BY create_time, id", args, BeanPropertyRowMapper.newInstance(InstructDto.class));
    }
}
