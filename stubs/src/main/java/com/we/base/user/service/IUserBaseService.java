// Stand-in for the user centre (outside service): user accounts (uc_user).
package com.we.base.user.service;

import com.we.base.user.dto.UserDto;
import com.we.base.user.param.UserCountParam;

public interface IUserBaseService {

    /** The user, or null. */
    UserDto get(long id);

    /** Number of users of a school with the role (0: any), term (0: any) and created in the dates. */
    Integer selectCountByParam(UserCountParam param);
}
