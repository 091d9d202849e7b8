/*
 * Adds a class name and the two counts a student ranking shows to a ranked user.
 */
package com.we.base.common.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 学生排行：countNumber 为排行依据的数量，totalCount 为总数
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StudentTopDto extends UserTopDto {
    private String className;
    private long countNumber;
    private long totalCount;
}
