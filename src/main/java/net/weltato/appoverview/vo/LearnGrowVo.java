package net.weltato.appoverview.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * 学习成长
 */
@Data
public class LearnGrowVo implements Serializable {
    /** 课堂授课次数（按学员统计） */
    private int teachNumber;
    /** 作业完成总数 */
    private long answerComplete;
    /** 拍题总量 */
    private long captureReportCount;
    /** 学习微课总量 */
    private int studyWeike;
    /** 考试人次 */
    private int examPerson;
    /** 学生考试报告数 */
    private int studentExamReportNumber;
}
