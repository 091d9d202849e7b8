// Stand-in for the user centre (outside service): user details (uc_user).
package com.we.biz.user.service;

import com.we.base.user.dto.UserDetailDto;

import java.util.Map;

public interface IUserDetailService {

    /** The user, or null. */
    UserDetailDto getUserDetailDto(long userId);

    /** The user with his role, school, term and official class as a map, or null. */
    Map<Object, Object> userDetail4zwx(long userId);
}
