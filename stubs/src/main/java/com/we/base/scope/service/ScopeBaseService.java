// Stand-in for the user centre (outside service): manager scopes, read from uc_user_scope.
package com.we.base.scope.service;

import com.we.base.scope.param.ScopeCountParam;
import com.we.base.user.store.UserCentreStore;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Service;

@Service
public class ScopeBaseService implements IScopeBaseService {

    @Autowired
    private UserCentreStore store;

    @Override
    public Integer selectCountByOrganizationId(ScopeCountParam param) {
        MapSqlParameterSource params = new MapSqlParameterSource("schoolId", param.getSchoolId())
                .addValue("type", param.getType());
        return store.jdbc().queryForObject("SELECT COUNT(DISTINCT user_id) FROM uc_user_scope"
                + " WHERE organization_id = :schoolId AND type = :type", params, Integer.class);
    }
}
