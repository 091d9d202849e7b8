// Stand-in for the user centre (outside service): manager scopes (uc_user_scope).
package com.we.base.scope.service;

import com.we.base.scope.param.ScopeCountParam;

public interface IScopeBaseService {

    /** Number of managers with a scope of the type on the school. */
    Integer selectCountByOrganizationId(ScopeCountParam param);
}
