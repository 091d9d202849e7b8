// Stand-in for the user centre (outside service): user-class relations, read from uc_class_user.
package com.we.base.relation.service;

import com.we.base.relation.dto.RelationDto;
import com.we.base.relation.param.unilateral.ObjectIdListExtendParam;
import com.we.base.user.store.UserCentreStore;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Service;

@Service
public class RelationUnilateralBaseService implements IRelationUnilateralBaseService {

    @Autowired
    private UserCentreStore store;

    @Override
    public List<RelationDto> qryTeacherIdOfClass(ObjectIdListExtendParam param) {
        return query(param, UserCentreStore.ROLE_TEACHER);
    }

    @Override
    public List<RelationDto> qryUserIdOfClass(ObjectIdListExtendParam param) {
        return query(param, null);
    }

    private List<RelationDto> query(ObjectIdListExtendParam param, Integer role) {
        if (param.getObjectIdList() == null || param.getObjectIdList().isEmpty()) {
            return new ArrayList<>();
        }
        MapSqlParameterSource params = new MapSqlParameterSource("ids", param.getObjectIdList());
        String sql = "SELECT cu.user_id, cu.class_id FROM uc_class_user cu JOIN uc_user u ON u.id = cu.user_id"
                + " WHERE cu.class_id IN (:ids)";
        if (role != null) {
            sql += " AND u.role = :role";
            params.addValue("role", role);
        }
        return store.jdbc().query(sql + " ORDER BY cu.class_id, cu.user_id", params, (rs, i) -> {
            RelationDto dto = new RelationDto();
            dto.setMasterId(rs.getLong("user_id"));
            dto.setSlaveId(rs.getLong("class_id"));
            return dto;
        });
    }
}
