// Stand-in for the user centre (outside service): students with class, school and region, read
// from uc_user, uc_class_user, uc_class and uc_organization.
package com.we.biz.user.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.user.store.UserCentreStore;
import com.we.biz.user.dto.UserSimpleDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserBusinessService implements IUserBusinessService {

    @Autowired
    private UserCentreStore store;

    @Override
    public List<UserSimpleDto> userListByClassId(long classId) {
        ClassDto classDto = store.classDto(classId);
        List<UserSimpleDto> result = new ArrayList<>();
        if (classDto == null) {
            return result;
        }
        for (UserDetailDto user : store.classMembers(classId, UserCentreStore.ROLE_STUDENT)) {
            result.add(toSimple(user, classDto));
        }
        return result;
    }

    @Override
    public List<UserSimpleDto> userListByUserIdList(List<Long> userIds) {
        List<UserSimpleDto> result = new ArrayList<>();
        for (UserDetailDto user : store.userDetails(userIds)) {
            // the official class (product type 0) comes first
            List<ClassDto> classes = store.classesOfUser(user.getUserId());
            result.add(toSimple(user, classes.isEmpty() ? null : classes.get(0)));
        }
        return result;
    }

    private UserSimpleDto toSimple(UserDetailDto user, ClassDto classDto) {
        UserSimpleDto dto = new UserSimpleDto();
        dto.setId(user.getUserId());
        dto.setFullName(user.getFullName());
        if (classDto != null) {
            dto.setClassId(classDto.getId());
            dto.setClassName(classDto.getName());
        }
        store.jdbc().query("SELECT " + UserCentreStore.ORGANIZATION_COLUMNS
                        + " FROM uc_organization o JOIN uc_user u ON u.organization_id = o.id WHERE u.id = :id",
                Collections.singletonMap("id", user.getUserId()), rs -> {
                    dto.setSchoolId(rs.getLong("id"));
                    dto.setSchoolName(rs.getString("name"));
                    dto.setProvinceName(rs.getString("province_name"));
                    dto.setCityName(rs.getString("city_name"));
                    dto.setDistrictName(rs.getString("area_name"));
                    dto.setDistrictCode(rs.getString("area_code"));
                });
        return dto;
    }
}
