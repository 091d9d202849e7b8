/*
 * Holds the total work tasks and submissions, with the submit rate kept as a preformatted string.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 作业任务完成概览
 */
@Data
public class WorkOverviewDto implements Serializable {

    private int workTaskNumber;

    private int workTaskSubmitNumber;

    private String workTaskSubmitRate;
}
