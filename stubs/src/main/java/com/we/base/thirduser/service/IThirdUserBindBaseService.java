// Stand-in for the user centre (outside service): third-party users bound to platform users
// (uc_third_user_bind).
package com.we.base.thirduser.service;

import com.we.base.thirduser.dto.ThirdUserBindDto;
import com.we.base.thirduser.param.ThirdUserBindSearchParam;

import java.util.List;

public interface IThirdUserBindBaseService {

    /** The bindings of the third-party user in the app, oldest first. */
    List<ThirdUserBindDto> listByParam(ThirdUserBindSearchParam param);
}
