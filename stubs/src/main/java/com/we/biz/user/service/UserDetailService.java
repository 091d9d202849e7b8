// Stand-in for the user centre (outside service): user details, read from uc_user, uc_class_user,
// uc_class and uc_organization.
package com.we.biz.user.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.user.store.UserCentreStore;
import com.we.biz.user.dto.SchoolInfoDto;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserDetailService implements IUserDetailService {

    @Autowired
    private UserCentreStore store;

    @Override
    public UserDetailDto getUserDetailDto(long userId) {
        return store.userDetail(userId);
    }

    @Override
    public Map<Object, Object> userDetail4zwx(long userId) {
        UserDetailDto user = store.userDetail(userId);
        if (user == null) {
            return null;
        }
        Map<Object, Object> map = new LinkedHashMap<>();
        map.put("userId", user.getUserId());
        map.put("userName", user.getName());
        map.put("fullName", user.getFullName());
        map.put("avatar", user.getAvatar());
        map.put("roleId", store.userRole(userId));
        map.put("termId", store.userTermId(userId));
        SchoolInfoDto school = store.schoolOfUser(userId);
        map.put("schoolId", school == null ? null : school.getId());
        map.put("schoolName", school == null ? null : school.getName());
        List<ClassDto> classes = store.classesOfUser(userId);
        ClassDto official = classes.isEmpty() || classes.get(0).getProductType() != 0 ? null : classes.get(0);
        map.put("classId", official == null ? null : official.getId());
        map.put("className", official == null ? null : official.getName());
        return map;
    }
}
