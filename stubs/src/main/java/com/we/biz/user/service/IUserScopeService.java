// Stand-in for the user centre (outside service): manager scopes of a user (uc_user_scope).
package com.we.biz.user.service;

import com.we.biz.user.dto.UserScopeInfoDto;

import java.util.List;

public interface IUserScopeService {

    /** The scopes of the user, oldest first. */
    List<UserScopeInfoDto> findUserScopeByUserId(long userId);
}
