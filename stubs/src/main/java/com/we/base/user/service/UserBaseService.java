// Stand-in for the user centre (outside service): user accounts, read from uc_user.
package com.we.base.user.service;

import com.we.base.user.dto.UserDto;
import com.we.base.user.param.UserCountParam;
import com.we.base.user.store.UserCentreStore;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Service;

@Service
public class UserBaseService implements IUserBaseService {

    static final RowMapper<UserDto> USER_MAPPER = (rs, i) -> {
        UserDto dto = new UserDto();
        dto.setId(rs.getLong("id"));
        dto.setName(rs.getString("user_name"));
        return dto;
    };

    @Autowired
    private UserCentreStore store;

    @Override
    public UserDto get(long id) {
        return store.one("SELECT id, user_name FROM uc_user WHERE id = :id", Collections.singletonMap("id", id), USER_MAPPER);
    }

    @Override
    public Integer selectCountByParam(UserCountParam param) {
        MapSqlParameterSource params = new MapSqlParameterSource("schoolId", param.getSchoolId());
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM uc_user WHERE organization_id = :schoolId");
        if (param.getRole() > 0) {
            sql.append(" AND role = :role");
            params.addValue("role", param.getRole());
        }
        if (param.getTermId() > 0) {
            sql.append(" AND term_id = :termId");
            params.addValue("termId", param.getTermId());
        }
        if (param.getStartDate() != null && !param.getStartDate().trim().isEmpty()) {
            sql.append(" AND create_time >= :startDate");
            params.addValue("startDate", UserCentreStore.dateText(param.getStartDate()));
        }
        if (param.getEndDate() != null && !param.getEndDate().trim().isEmpty()) {
            sql.append(" AND create_time <= :endDate");
            params.addValue("endDate", UserCentreStore.dateText(param.getEndDate()));
        }
        return store.jdbc().queryForObject(sql.toString(), params, Integer.class);
    }
}
