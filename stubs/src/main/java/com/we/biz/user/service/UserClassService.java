// Stand-in for the user centre (outside service): users in classes, read from uc_class_user.
package com.we.biz.user.service;

import com.we.base.common.enums.RelationTypeEnum;
import com.we.base.common.service.ObjectIdParam;
import com.we.base.user.dto.SimpleUserDetailDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.user.store.UserCentreStore;
import com.we.biz.user.dto.UserClassDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

@Service
public class UserClassService implements IUserClassService {

    private static final RowMapper<UserClassDto> MAPPER = (rs, i) -> {
        UserClassDto dto = new UserClassDto();
        dto.setUserId(rs.getLong("user_id"));
        dto.setClassId(rs.getLong("class_id"));
        return dto;
    };

    @Autowired
    private UserCentreStore store;

    @Override
    public List<UserClassDto> list(ObjectIdParam param) {
        long objectId = param.getObjectId();
        if (param.getObjectType() == RelationTypeEnum.CLASS.intKey()) {
            return store.jdbc().query("SELECT user_id, class_id FROM uc_class_user WHERE class_id = :id ORDER BY user_id",
                    Collections.singletonMap("id", objectId), MAPPER);
        }
        if (param.getObjectType() == RelationTypeEnum.USER.intKey()) {
            return store.jdbc().query("SELECT user_id, class_id FROM uc_class_user WHERE user_id = :id ORDER BY class_id",
                    Collections.singletonMap("id", objectId), MAPPER);
        }
        return new ArrayList<>();
    }

    @Override
    public List<SimpleUserDetailDto> list4SimpleStudentDto(long classId) {
        List<SimpleUserDetailDto> result = new ArrayList<>();
        for (UserDetailDto user : store.classMembers(classId, UserCentreStore.ROLE_STUDENT)) {
            SimpleUserDetailDto dto = new SimpleUserDetailDto();
            dto.setUserId(user.getUserId());
            dto.setFullName(user.getFullName());
            dto.setAvatar(user.getAvatar());
            result.add(dto);
        }
        return result;
    }

    @Override
    public List<Long> list4Student(long classId) {
        return store.classMemberIds(classId, UserCentreStore.ROLE_STUDENT);
    }

    @Override
    public List<Long> list4Teacher(long classId) {
        return store.classMemberIds(classId, UserCentreStore.ROLE_TEACHER);
    }

    @Override
    public List<UserClassDto> selectClassIdByUserIds(List<Long> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            return new ArrayList<>();
        }
        return store.jdbc().query("SELECT user_id, class_id FROM uc_class_user WHERE user_id IN (:ids) ORDER BY user_id, class_id",
                Collections.singletonMap("ids", userIds), MAPPER);
    }
}
