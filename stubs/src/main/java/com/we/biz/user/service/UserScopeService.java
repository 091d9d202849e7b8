// Stand-in for the user centre (outside service): manager scopes of a user, read from
// uc_user_scope. A school scope gives schoolArea (appId = school id), an area scope gives area.
package com.we.biz.user.service;

import com.we.base.user.enums.ScopeEnum;
import com.we.base.user.store.UserCentreStore;
import com.we.biz.user.dto.AreaDto;
import com.we.biz.user.dto.UserScopeInfoDto;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserScopeService implements IUserScopeService {

    @Autowired
    private UserCentreStore store;

    @Override
    public List<UserScopeInfoDto> findUserScopeByUserId(long userId) {
        return store.jdbc().query("SELECT type, organization_id, area_code, parent_code FROM uc_user_scope"
                + " WHERE user_id = :id ORDER BY id", Collections.singletonMap("id", userId), (rs, i) -> {
                    UserScopeInfoDto dto = new UserScopeInfoDto();
                    dto.setScopeEnum(ScopeEnum.of(rs.getInt("type")));
                    AreaDto area = new AreaDto();
                    area.setCode(rs.getString("area_code"));
                    area.setParentCode(rs.getString("parent_code"));
                    area.setAppId(rs.getLong("organization_id"));
                    if (dto.getScopeEnum() == ScopeEnum.SCHOOL) {
                        dto.setSchoolArea(area);
                    } else {
                        dto.setArea(area);
                    }
                    return dto;
                });
    }
}
