/*
 * Adds an optional begin time and end time, kept as text, to the base request fields.
 */
package com.we.base.common.param;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 时间范围，格式 yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss，为空时不限
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DateRangeParam extends BaseParam {
    private String beginTime;
    private String endTime;
}
