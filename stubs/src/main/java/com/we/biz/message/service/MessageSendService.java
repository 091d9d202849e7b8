// Stand-in for the message centre service (com.we.biz.message): each notice becomes a row of table
// stub_wisdom_message (the receiver's inbox).
package com.we.biz.message.service;

import com.we.base.message.dto.WisdomMessageDto;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class MessageSendService implements IMessageSendService {

    private static final String INSERT = "INSERT INTO stub_wisdom_message (source_id, master_id, slave_id, full_name,"
            + " message_type, message_template, message_describe, end_time, send_role_id, module_type, sub_module_type,"
            + " read_mark, create_time) VALUES (:sourceId, :masterId, :slaveId, :fullName, :messageType,"
            + " :messageTemplate, :describe, :endTime, :sendRoleId, :moduleType, :subModuleType, 0, :createTime)";

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public void sendMessage(WisdomMessageDto dto) {
        if (dto == null) {
            return;
        }
        jdbcTemplate.update(INSERT, params(dto));
    }

    @Override
    public void batchSendMessage(List<WisdomMessageDto> dtos) {
        if (dtos == null || dtos.isEmpty()) {
            return;
        }
        jdbcTemplate.batchUpdate(INSERT, dtos.stream().map(this::params).toArray(MapSqlParameterSource[]::new));
    }

    private MapSqlParameterSource params(WisdomMessageDto dto) {
        return new MapSqlParameterSource()
                .addValue("sourceId", dto.getSourceId())
                .addValue("masterId", dto.getMasterId())
                .addValue("slaveId", dto.getSlaveId())
                .addValue("fullName", dto.getFullName())
                .addValue("messageType", dto.getMessageType())
                .addValue("messageTemplate", dto.getMessageTemplate())
                .addValue("describe", dto.getDescribe())
                .addValue("endTime", dto.getEndTime())
                .addValue("sendRoleId", dto.getSendRoleId())
                .addValue("moduleType", dto.getModuleType())
                .addValue("subModuleType", dto.getSubModuleType())
                .addValue("createTime", new Date());
    }
}
