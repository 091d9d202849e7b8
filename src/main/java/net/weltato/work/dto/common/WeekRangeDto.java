/*
 * Pairs two date ranges, one for this week and one for the previous week.
 */
package net.weltato.work.dto.common;

import java.io.Serializable;

import lombok.Data;

/**
 * 本周和上周的日期范围
 */
@Data
public class WeekRangeDto implements Serializable {

    private DateRangeDto thisWeek;

    private DateRangeDto prevWeek;
}
