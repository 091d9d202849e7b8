/*
 * Holds one student's counts of homework, test and discussion tasks and their submissions. Rates
 * and accuracy are preformatted strings, and discussions have no rate field.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生任务详情：作业、测试、讨论
 */
@Data
public class WorkTaskDetailDto implements Serializable {

    private long workTaskNumber;

    private long workTaskSubmitNumber;

    private String workTaskSubmitRate;

    private long testTaskNumber;

    private long testTaskSubmitNumber;

    private String testTaskSubmitRate;

    private String testTaskAccuracy;

    private long discussTaskNumber;

    private long discussSubmitNumber;
}
