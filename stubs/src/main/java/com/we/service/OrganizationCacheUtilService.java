// Stand-in for the user centre's school cache (outside service): schools read straight from
// uc_organization; nothing is cached.
package com.we.service;

import com.we.base.organization.dto.OrganizationDto;
import com.we.base.user.store.UserCentreStore;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrganizationCacheUtilService {

    @Autowired
    private UserCentreStore store;

    /** The school, or null. */
    public OrganizationDto getOrganizationDto(long organizationId) {
        return store.organization(organizationId);
    }
}
