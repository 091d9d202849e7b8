/*
 * Holds completion statistics for one work type. Every figure except the intelligent-mark count is
 * kept as a preformatted string.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 按作业类型统计的完成情况
 */
@Data
public class WorkObjectDetailDto implements Serializable {

    /**
     * 作业类型名称
     */
    private String workType;

    /**
     * 完成数/总数，如 "2/5"
     */
    private String workCompeleteCount;

    /**
     * The rate and accuracy are strings, so formatting is left to whoever fills them.
     */
    private String workCompeleteRate;

    private String workAccuracy;

    /**
     * 智能批阅数
     */
    private long workIntelligentMarkCount;

    /**
     * 微课学习时长（秒）
     */
    private String workLearnTime;
}
