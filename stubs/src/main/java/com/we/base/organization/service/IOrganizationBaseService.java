// Stand-in for the user centre (outside service): schools (uc_organization).
package com.we.base.organization.service;

import com.we.base.organization.dto.OrganizationDto;
import com.we.base.organization.param.OrganizationGetByNameParam;

import java.util.List;

public interface IOrganizationBaseService {

    /** The schools with exactly this name, by id. */
    List<OrganizationDto> findByName(OrganizationGetByNameParam param);

    /** The school, or null. */
    OrganizationDto findBySchool(long schoolId);

    /** Ids of the schools that have a school manager (uc_user_scope of type SCHOOL). */
    List<Long> findByRoleAdmin();
}
