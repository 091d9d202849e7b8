/*
 * Carries the id, name and avatar of one user in a ranking list.
 */
package com.we.base.common.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 排行中的用户
 */
@Data
public class UserTopDto implements Serializable {
    private long userId;
    private String fullName;
    private String avatar;
}
