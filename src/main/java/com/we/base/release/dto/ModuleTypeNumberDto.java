/*
 * Pairs a module code with a task count; both fields are wrappers, so either may be null.
 */
package com.we.base.release.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 模块的任务数量
 */
@Data
public class ModuleTypeNumberDto implements Serializable {
    private Integer moduleType;
    private Long number;
}
