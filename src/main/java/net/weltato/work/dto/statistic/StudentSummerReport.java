/*
 * Builds on UserTopDto with the three parts of a student's homework report: completion, self-check
 * and wrong-question study. Each part has its own rate and degree, and the report adds an overall
 * degree and its description.
 */
package net.weltato.work.dto.statistic;

import com.we.base.common.dto.UserTopDto;

import lombok.Data;

/**
 * 学生作业概览报告
 */
@Data
public class StudentSummerReport extends UserTopDto {

    /**
     * 时间范围内是否有作业任务
     */
    private boolean reportMark;

    /**
     * Completion part; its setCompleteRate fills the rate from the counts.
     */
    private WorkCompleteStaticDto workCompleteStaticDto;

    private WorkSelfCheckStaticDto workSelfCheckStaticDto;

    private WrongStudyStatisticDto wrongStudyStatisticDto;

    /**
     * 总评
     */
    private int degree;

    private String degreeDesc;
}
