// Stand-in for the user centre (outside service): users in classes (uc_class_user).
package com.we.biz.user.service;

import com.we.base.common.service.ObjectIdParam;
import com.we.base.user.dto.SimpleUserDetailDto;
import com.we.biz.user.dto.UserClassDto;

import java.util.List;

public interface IUserClassService {

    /** Object type CLASS: the members of class objectId; object type USER: the classes of user objectId. */
    List<UserClassDto> list(ObjectIdParam param);

    /** The students of the class, by id. */
    List<SimpleUserDetailDto> list4SimpleStudentDto(long classId);

    /** Ids of the students of the class. */
    List<Long> list4Student(long classId);

    /** Ids of the teachers of the class. */
    List<Long> list4Teacher(long classId);

    /** The classes of the users. */
    List<UserClassDto> selectClassIdByUserIds(List<Long> userIds);
}
