// Stand-in for the user centre (outside service): the school of a user, read from uc_user and
// uc_organization.
package com.we.biz.user.service;

import com.we.base.user.store.UserCentreStore;
import com.we.biz.user.dto.SchoolInfoDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserOrganizationService implements IUserOrganizationService {

    @Autowired
    private UserCentreStore store;

    @Override
    public SchoolInfoDto getSchoolByUserId(long userId) {
        return store.schoolOfUser(userId);
    }
}
