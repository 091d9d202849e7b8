// Stand-in for the user centre (outside service): the sign-in log, read from uc_login_log.
package com.we.base.user.service;

import com.we.base.user.param.UserActiveParam;
import com.we.base.user.store.UserCentreStore;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Service;

@Service
public class LoginUserlogBaseService implements ILoginUserlogBaseService {

    @Autowired
    private UserCentreStore store;

    @Override
    public int selectActiveCountByParam(UserActiveParam param) {
        MapSqlParameterSource params = new MapSqlParameterSource("schoolId", param.getSchoolId());
        StringBuilder sql = new StringBuilder("SELECT COUNT(DISTINCT l.user_id) FROM uc_login_log l"
                + " JOIN uc_user u ON u.id = l.user_id WHERE u.organization_id = :schoolId");
        if (param.getTermId() > 0) {
            sql.append(" AND u.term_id = :termId");
            params.addValue("termId", param.getTermId());
        }
        if (param.getRoles() != null && !param.getRoles().isEmpty()) {
            sql.append(" AND u.role IN (:roles)");
            params.addValue("roles", param.getRoles());
        }
        appendDates(sql, params, param);
        return store.jdbc().queryForObject(sql.toString(), params, Integer.class);
    }

    @Override
    public int selectManagerActiveCountByParam(UserActiveParam param) {
        MapSqlParameterSource params = new MapSqlParameterSource("schoolId", param.getSchoolId());
        StringBuilder sql = new StringBuilder("SELECT COUNT(DISTINCT l.user_id) FROM uc_login_log l"
                + " WHERE l.user_id IN (SELECT s.user_id FROM uc_user_scope s WHERE s.organization_id = :schoolId)");
        appendDates(sql, params, param);
        return store.jdbc().queryForObject(sql.toString(), params, Integer.class);
    }

    private void appendDates(StringBuilder sql, MapSqlParameterSource params, UserActiveParam param) {
        if (param.getStartDate() != null && !param.getStartDate().trim().isEmpty()) {
            sql.append(" AND l.login_time >= :startDate");
            params.addValue("startDate", UserCentreStore.dateText(param.getStartDate()));
        }
        if (param.getEndDate() != null && !param.getEndDate().trim().isEmpty()) {
            sql.append(" AND l.login_time <= :endDate");
            params.addValue("endDate", UserCentreStore.dateText(param.getEndDate()));
        }
    }
}
