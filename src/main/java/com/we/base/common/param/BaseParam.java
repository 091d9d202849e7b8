/*
 * Base class of request parameters. Subclasses inherit the current-user fields, and @Data adds
 * accessors, equals and hashCode over them.
 */
package com.we.base.common.param;

import com.we.sso.client.util.SessionLocal;

import java.io.Serializable;

import lombok.Data;

/**
 * 请求参数的基类：当前登录用户的信息（在请求中新建时即为当前登录用户）
 */
@Data
public class BaseParam implements Serializable {
    /**
     * Set when the object is built. When there is no session user the id stays 0.
     */
    private long currentUserId = SessionLocal.getUser() == null ? 0 : SessionLocal.getUser().getId();
    private long currentAppId;
    private long currentRoleId;
    private String currentUserTrueName;
}
