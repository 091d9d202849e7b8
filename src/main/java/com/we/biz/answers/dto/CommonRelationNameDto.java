/*
 * Serializable Lombok bean of two strings, both null until set.
 */
package com.we.biz.answers.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 关联对象的名称（学生姓名、头像）
 */
@Data
public class CommonRelationNameDto implements Serializable {
    private String studentName;
    private String studentAvatar;
}
