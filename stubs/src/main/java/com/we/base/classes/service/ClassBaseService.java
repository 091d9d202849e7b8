// Stand-in for the user centre (outside service): classes, read from uc_class.
package com.we.base.classes.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.param.ClassCountParam;
import com.we.base.classes.param.ClassOrganizationIdListParam;
import com.we.base.classes.param.ClassOrganizationIdParam;
import com.we.base.user.store.UserCentreStore;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Service;

@Service
public class ClassBaseService implements IClassBaseService {

    @Autowired
    private UserCentreStore store;

    @Override
    public ClassDto get(long id) {
        return store.classDto(id);
    }

    @Override
    public ClassDto findclassDto(long id) {
        return store.classDto(id);
    }

    @Override
    public List<ClassDto> list(List<Long> ids) {
        return store.classDtos(ids);
    }

    @Override
    public List<ClassDto> listByOrganizationId(ClassOrganizationIdParam param) {
        return store.classesOfOrganizations(Collections.singletonList(param.getOrganizationId()));
    }

    @Override
    public List<ClassDto> listByOrganizationIds(ClassOrganizationIdListParam param) {
        return store.classesOfOrganizations(param.getOrganizationIdList());
    }

    @Override
    public Integer selectCountByParam(ClassCountParam param) {
        MapSqlParameterSource params = new MapSqlParameterSource("schoolId", param.getSchoolId());
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM uc_class WHERE organization_id = :schoolId");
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
