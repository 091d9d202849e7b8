/*
 * Adds to UserTopDto a student's number of submitted tasks and of self-checked questions.
 */
package net.weltato.work.dto.statistic;

import com.we.base.common.dto.UserTopDto;

import lombok.Data;

/**
 * 学生作业情况：提交任务数、自判题数
 */
@Data
public class UserWorkTop extends UserTopDto {

    private long countNumber;

    private long selfCheckNumber;
}
