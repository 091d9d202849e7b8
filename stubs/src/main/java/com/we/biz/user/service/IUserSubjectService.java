// Stand-in for the user centre (outside service): the subjects a teacher teaches (uc_user_subject).
package com.we.biz.user.service;

import com.we.base.common.service.ObjectIdParam;
import com.we.biz.user.dto.UserSubjectDto;

import java.util.List;

public interface IUserSubjectService {

    /** The subjects of user objectId, by subject id. */
    List<UserSubjectDto> list(ObjectIdParam param);
}
