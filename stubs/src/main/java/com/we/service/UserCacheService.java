// Stand-in for the user centre's user cache (outside service): users, their classes and schools,
// read straight from the stand-in's tables (uc_user, uc_class_user, uc_class, uc_organization,
// uc_role); nothing is cached.
package com.we.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.organization.dto.OrganizationDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.user.store.UserCentreStore;
import com.we.biz.user.dto.RoleDto;
import com.we.biz.user.dto.SchoolInfoDto;
import com.we.biz.user.dto.UserInfoDto;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Service;

@Service
public class UserCacheService {

    @Autowired
    private UserCentreStore store;

    /** The user, or null. */
    public UserDetailDto getUserDetailDto(long userId) {
        return store.userDetail(userId);
    }

    /** The users of ids, in the order of ids, each once; unknown ids are left out. */
    public List<UserDetailDto> getUserDetailDtos(List<Long> userIds) {
        return store.userDetails(userIds);
    }

    /** The user with his roles, or null. */
    public UserInfoDto getUserInfo(long userId) {
        return store.one("SELECT " + UserCentreStore.USER_COLUMNS + " FROM uc_user u WHERE u.id = :id",
                Collections.singletonMap("id", userId), (rs, i) -> {
                    UserInfoDto dto = UserCentreStore.fillUser(new UserInfoDto(), rs);
                    dto.setRoleList(store.jdbc().query("SELECT r.id, r.name FROM uc_role r WHERE r.id = :role",
                            Collections.singletonMap("role", rs.getInt("role")), (r, j) -> {
                                RoleDto role = new RoleDto();
                                role.setId(r.getInt("id"));
                                role.setName(r.getString("name"));
                                return role;
                            }));
                    return dto;
                });
    }

    /** uc_user.role of the user (1 student, 2 teacher, 3 guardian), 0 for an unknown user. */
    public int getUserRoleId(long userId) {
        Integer role = store.userRole(userId);
        return role == null ? 0 : role;
    }

    /** The school of the user, or null. */
    public SchoolInfoDto getSchoolInfo(long userId) {
        return store.schoolOfUser(userId);
    }

    /** The classes of the user, official classes first. */
    public List<ClassDto> list4Class(long userId) {
        return store.classesOfUser(userId);
    }

    /** Ids of the classes of the user, official classes first. */
    public Long[] getUserClass(long userId) {
        return store.classesOfUser(userId).stream().map(ClassDto::getId).toArray(Long[]::new);
    }

    /** The official class (product type 0) of the user, or null. */
    public ClassDto getUserOfficialClass(long userId) {
        List<ClassDto> classes = store.classesOfUser(userId);
        return classes.isEmpty() || classes.get(0).getProductType() != 0 ? null : classes.get(0);
    }

    /** Ids of the students of the class. */
    public List<Long> list4ClassStudent(long classId) {
        return store.classMemberIds(classId, UserCentreStore.ROLE_STUDENT);
    }

    /** The students of the class, by id. */
    public List<UserDetailDto> list4ClassStudentDtos(long classId) {
        return store.classMembers(classId, UserCentreStore.ROLE_STUDENT);
    }

    /** Ids of the teachers of the class. */
    public List<Long> list4ClassTeacher(long classId) {
        return store.classMemberIds(classId, UserCentreStore.ROLE_TEACHER);
    }

    /** Ids of all members of the class. */
    public List<Long> list4ClassUser(long classId) {
        return store.classMemberIds(classId, null);
    }

    /** The schools whose province, city or area code is the code, by id. */
    public List<OrganizationDto> listSchoolByAreaCode(String areaCode) {
        MapSqlParameterSource params = new MapSqlParameterSource("code", areaCode);
        return store.jdbc().query("SELECT " + UserCentreStore.ORGANIZATION_COLUMNS + " FROM uc_organization o"
                + " WHERE o.province_code = :code OR o.city_code = :code OR o.area_code = :code ORDER BY o.id",
                params, UserCentreStore.ORGANIZATION_MAPPER);
    }
}
