// Stand-in for the user centre (outside service): the subjects a teacher teaches, read from
// uc_user_subject.
package com.we.biz.user.service;

import com.we.base.common.service.ObjectIdParam;
import com.we.base.user.store.UserCentreStore;
import com.we.biz.user.dto.UserSubjectDto;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserSubjectService implements IUserSubjectService {

    @Autowired
    private UserCentreStore store;

    @Override
    public List<UserSubjectDto> list(ObjectIdParam param) {
        long userId = param.getObjectId();
        return store.jdbc().query("SELECT user_id, subject_id FROM uc_user_subject WHERE user_id = :id ORDER BY subject_id",
                Collections.singletonMap("id", userId), (rs, i) -> {
                    UserSubjectDto dto = new UserSubjectDto();
                    dto.setUserId(rs.getLong("user_id"));
                    dto.setSubjectId(rs.getLong("subject_id"));
                    return dto;
                });
    }
}
