/*
 * Keeps the begin and end dates as strings; nothing here parses or validates them.
 */
package net.weltato.work.dto.common;

import java.io.Serializable;

import lombok.Data;

/**
 * 日期范围，格式 yyyy-MM-dd
 */
@Data
public class DateRangeDto implements Serializable {

    private String beginDate;

    private String endDate;
}
