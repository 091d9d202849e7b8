// Stand-in for the user centre (outside service): students with class, school and region.
package com.we.biz.user.service;

import com.we.biz.user.dto.UserSimpleDto;

import java.util.List;

public interface IUserBusinessService {

    /** The students of the class, by id. */
    List<UserSimpleDto> userListByClassId(long classId);

    /** The users of ids, in the order of ids; unknown ids are left out. */
    List<UserSimpleDto> userListByUserIdList(List<Long> userIds);
}
