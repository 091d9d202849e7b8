// Stand-in for the user centre (outside service): schools, read from uc_organization.
package com.we.base.organization.service;

import com.we.base.organization.dto.OrganizationDto;
import com.we.base.organization.param.OrganizationGetByNameParam;
import com.we.base.user.enums.ScopeEnum;
import com.we.base.user.store.UserCentreStore;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrganizationBaseService implements IOrganizationBaseService {

    @Autowired
    private UserCentreStore store;

    @Override
    public List<OrganizationDto> findByName(OrganizationGetByNameParam param) {
        return store.jdbc().query("SELECT " + UserCentreStore.ORGANIZATION_COLUMNS
                        + " FROM uc_organization o WHERE o.name = :name ORDER BY o.id",
                Collections.singletonMap("name", param.getName()), UserCentreStore.ORGANIZATION_MAPPER);
    }

    @Override
    public OrganizationDto findBySchool(long schoolId) {
        return store.organization(schoolId);
    }

    @Override
    public List<Long> findByRoleAdmin() {
        return store.jdbc().queryForList("SELECT DISTINCT organization_id FROM uc_user_scope"
                        + " WHERE type = :type AND organization_id > 0 ORDER BY organization_id",
                Collections.singletonMap("type", ScopeEnum.SCHOOL.intKey()), Long.class);
    }
}
