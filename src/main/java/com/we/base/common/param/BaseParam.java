package com.we.base.common.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 请求参数的基类：当前登录用户的信息
 */
@Data
public class BaseParam implements Serializable {
    private long currentUserId;
    private long currentAppId;
    private long currentRoleId;
    private String currentUserTrueName;
}
