// Stand-in for the user centre (outside service): the sign-in log (uc_login_log).
package com.we.base.user.service;

import com.we.base.user.param.UserActiveParam;

public interface ILoginUserlogBaseService {

    /** Number of users of a school (with the roles and term) who signed in within the dates. */
    int selectActiveCountByParam(UserActiveParam param);

    /** Number of managers of a school (uc_user_scope) who signed in within the dates. */
    int selectManagerActiveCountByParam(UserActiveParam param);
}
