// Stand-in for the user centre's sign-in service (outside service): checks a name and password
// against uc_user.
package com.we.base.oauth2.service;

import com.we.base.oauth2.param.LoginParam;
import com.we.base.user.dto.UserDto;

public interface IRegisterService {

    /** The user with this name and password, or null. */
    UserDto isAllowLogin(LoginParam param);
}
