// Stand-in for the user centre (outside service): a user with his roles.
package com.we.biz.user.dto;

import com.we.base.user.dto.UserDetailDto;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class UserInfoDto extends UserDetailDto {
    private List<RoleDto> roleList;
}
