// Stand-in for the user centre (outside service): a manager scope of a user (uc_user_scope).
package com.we.biz.user.dto;

import com.we.base.user.enums.ScopeEnum;
import lombok.Data;

import java.io.Serializable;

@Data
public class UserScopeInfoDto implements Serializable {
    private ScopeEnum scopeEnum;
    private AreaDto schoolArea;
    private AreaDto area;
}
