// Stand-in for the user centre (outside service): the school of a user (uc_user, uc_organization).
package com.we.biz.user.service;

import com.we.biz.user.dto.SchoolInfoDto;

public interface IUserOrganizationService {

    /** The school of the user, or null. */
    SchoolInfoDto getSchoolByUserId(long userId);
}
