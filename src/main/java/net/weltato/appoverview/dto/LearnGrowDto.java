package net.weltato.appoverview.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 个性化培养（学习成长）
 */
@Data
public class LearnGrowDto implements Serializable {
    /** 课堂授课次数（按学员统计） */
    private int teachNumber;
    /** 作业完成总数 */
    private long answerComplete;
    /** 拍题总量 */
    private long captureReportCount;
    /** 学习微课总量 */
    private int studyWeike;
}
